/*
 * Shows a list of strings in a PopupWindow dropped below an EditText. build creates the list,
 * adapter and popup, so it must be called before setSearchList or showPopup. The adapter is backed
 * by rows itself, so setSearchList refills that list in place and notifies the adapter.
 */
package com.xj.civil_two.pop;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.xj.civil_two.R;
import com.xj.civil_two.tools.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup list under an EditText; a tapped row is handed to the listener and closes the popup.
 */
public class BSearchEdit {

    private final Activity activity;
    private final EditText editText;
    private final int widthDp, heightDp;
    private final List<String> rows = new ArrayList<>();
    private PopupWindow popup;
    private ArrayAdapter<String> adapter;
    private TextClickListener listener;

    public interface TextClickListener {
        void onTextClick(int index, String text);
    }

    /** widthDp and heightDp are the popup's size in dp. */
    public BSearchEdit(Activity activity, EditText editText, int widthDp, int heightDp) {
        this.activity = activity;
        this.editText = editText;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public BSearchEdit build() {
        ListView list = new ListView(activity);
        adapter = new ArrayAdapter<>(activity, R.layout.item_search, R.id.text, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes rows because the adapter draws directly from it. The listener is
            // optional.
            if (listener != null) listener.onTextClick(position, rows.get(position));
            popup.dismiss();
        });
        // Sizes are converted at the system density and rounded, e.g. 200 dp at density 2.75 gives
        // 550 px.
        popup = new PopupWindow(list, DensityUtil.dpToPx(widthDp), DensityUtil.dpToPx(heightDp));
        // With outside touch enabled, a tap outside the popup dismisses it.
        popup.setOutsideTouchable(true);
        return this;
    }

    public void setSearchList(List<String> searchList) {
        rows.clear();
        rows.addAll(searchList);
        adapter.notifyDataSetChanged();
    }

    public void setTextClickListener(TextClickListener listener) {
        this.listener = listener;
    }

    public void showPopup() {
        // Showing only when not already shown avoids a second showAsDropDown on an open popup.
        if (!popup.isShowing()) popup.showAsDropDown(editText);
    }
}
