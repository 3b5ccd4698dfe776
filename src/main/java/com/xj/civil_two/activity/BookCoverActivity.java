/*
 * Shows a book's cover, description and expandable chapter tree, chosen by the "type" intent
 * extra: "mfd" selects one book, and every other value selects the archives book, whose search box
 * is hidden. initView reads the extra and the views, and AdjustmentUI then sets bookAbbreviation,
 * which both server requests send, so it must run before requestData and before the read button is
 * used. requestData fetches the chapter tree into bookList, installs the adapter and click
 * handlers, and sets load, which gates the continue-reading button. Every path into
 * BookReadActivity passes the same five string extras: a serialized Book of chapters, the
 * abbreviation, a group index, a chapter index and a page.
 */
package com.xj.civil_two.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xj.civil_two.Basics;
import com.xj.civil_two.R;
import com.xj.civil_two.adapter.EvAdapter;
import com.xj.civil_two.pop.BSearchEdit;
import com.xj.civil_two.tools.AppSharedUtil;
import com.xj.civil_two.tools.Book;
import com.xj.civil_two.tools.NetworkRequestInterface;
import com.xj.civil_two.view.CustomerExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍目录界面
 */
public class BookCoverActivity extends Basics {

    /**
     * Popup of search matches anchored to the search field; it is built in AdjustmentUI and
     * refilled on each text change.
     */
    private BSearchEdit bSearchEdit;

    /**
     * False until the chapter tree arrives; while it is false the read button does nothing, so
     * bookList is non-null whenever that handler goes on.
     */
    private boolean load = false;

    private LinearLayout layout;

    private String type;

    private ImageView cover_img;

    private TextView cover_text;

    private Button cover_read;

    private ImageView img_left;

    private EditText search;

    private CustomerExpandableListView ev;

    /**
     * Top-level entries of the chapter tree in server order; null until requestData succeeds and
     * replaced by a new list on every success. Group positions put into extras index into this
     * list.
     */
    List<Book> bookList;

    /**
     * Sent with both requests and passed on to the reader; AdjustmentUI sets it from type.
     */
    String bookAbbreviation;

    @Override
    protected boolean topView() {
        return false;
    }

    @Override
    protected void initView() {

        if (getIntent().hasExtra("type"))
            type = getIntent().getStringExtra("type");

        titleView = findViewById(R.id.title);
        layout = findViewById(R.id.layout);
        cover_img = findViewById(R.id.cover_img);
        cover_text = findViewById(R.id.cover_text);
        cover_read = findViewById(R.id.cover_read);
        img_left = findViewById(R.id.img_left);
        search = findViewById(R.id.search);
        ev = findViewById(R.id.ev);

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_book_cover;
    }

    @Override
    protected void AdjustmentUI() {

        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);

        // This needs the "type" extra; type stays null when it is absent. Any value other than
        // "mfd" is treated as the archives book.
        titleView.setText(type.equals("mfd") ? "民法典" : "档案法");

        // For "mfd" the tree has groups with chapters underneath and the search stays visible;
        // otherwise the search is hidden and each top-level entry is read as a chapter of its own.
        if (type.equals("mfd")) {

            bookAbbreviation = "CivilCode";

            cover_img.setImageResource(R.mipmap.cover_mfd);
            cover_text.setText("中华人民共和国人民代表大会 \n\n 2020-01-01 \n\n 《中华人民共和民法典》被称为“社会生活的百科全书”，是新中国第一部以法典命名的法律，在法律体系中居于基础性地位，也是市场经济的基本法。");
        } else {
            search.setVisibility(View.GONE);
            bookAbbreviation = "ArchivesBill";

            cover_img.setImageResource(R.mipmap.cover_daf);
            cover_text.setText("全国人民代表大会常务委员 \n\n 2020-01-01 \n\n《中华人民共和国档案法》由中华人民共和国第十三届全国人民代表大会常务委员会第十九次会议于2020年6月20日修订通过，现予公布，2021年1月1日起施行。");
        }

        bSearchEdit = new BSearchEdit(this, search, 220, 200);
        bSearchEdit.build();
    }


    @Override
    protected void setClick() {

        img_left.setOnClickListener(view -> finish());

        // Continue reading: asks the server for this book's reading record and reopens the reader
        // at the saved position.
        cover_read.setOnClickListener(v -> {

            if (!load) return;

            NetworkRequestInterface.getInterface().setUrl("/app/read/getReadingRecord", Book.class)
                    .addData("app_sso_token", AppSharedUtil.get(this, "token", "").toString())
                    .addData("bookAbbreviation", bookAbbreviation)
                    .getState(new NetworkRequestInterface.State() {
                        @Override
                        public void onSuccess(ArrayList beanList) {

                            // The record is split as group&chapter&page; for example "2&5&3" opens
                            // group 2 at chapter 5, page 3. Only the first element of the result
                            // is read.
                            String[] record = ((Book) beanList.get(0)).getReadCommit().split("&");

                            // A record with any other number of parts leaves the click without
                            // effect and without a message.
                            if (record.length != 3) return;

                            Log.i(TAG, "onSuccess: " + record[1]);
                            Log.i(TAG, "onSuccess: " + record[2]);
                            // For "mfd" the group index from the record selects the chapter group
                            // from bookList, which exists because load is true; other books reopen
                            // the reader over all entries, as an entry tap opens it.
                            Book book = type.equals("mfd") ? bookList.get(Integer.parseInt(record[0])) : allEntries();
                            startActivity(new Intent(BookCoverActivity.this, BookReadActivity.class).
                                    putExtra("childrenList", new Gson().toJson(book)).
                                    putExtra("bookAbbreviation", bookAbbreviation).
                                    putExtra("groupPosition", record[0]).
                                    putExtra("oldChapter", record[1]).
                                    putExtra("oldPage", record[2]));
                        }

                        @Override
                        public void onAbnormal(String code, String msg) {

                        }

                        @Override
                        public void onError() {

                        }
                    }).requestData();

        });

        // Runs a fresh search on each edit once the tree is loaded and fills the popup with the
        // matching chapters.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The chapter tree has not been loaded yet
                if (bookList == null) return;

                // Three parallel lists: index k in each describes the same match, so a popup index
                // maps straight to a group position and a chapter position.
                List<String> matchNames = new ArrayList<>();
                List<Integer> groupPositions = new ArrayList<>();
                List<Integer> childPositions = new ArrayList<>();

                String str = search.getText().toString();

                for (int i = 0; i < bookList.size(); i++) {

                    Book book = bookList.get(i);

                    // Groups without chapters add no matches; the check also keeps the inner loop
                    // off a null list.
                    if (book.getChildren() == null || book.getChildren().size() == 0) continue;

                    List<Book.Children> chapters = book.getChildren();

                    for (int l = 0; l < chapters.size(); l++) {

                        Book.Children chapter = chapters.get(l);
                        // A plain, case-sensitive substring test on the chapter name; an empty
                        // query matches every chapter, so clearing the field lists them all.
                        if (chapter.getName().indexOf(str) != -1) {
                            matchNames.add(book.getName() + "  " + chapter.getName());
                            groupPositions.add(i);
                            childPositions.add(l);
                        }

                    }

                }

                // With no match, the popup shows a single placeholder row, and a click on it is
                // ignored below.
                if (matchNames.size() == 0)
                    matchNames.add("暂无数据");

                bSearchEdit.setSearchList(matchNames);

                // Registered again on each edit so the lambda captures this round's lists; a
                // listener from an earlier edit would index lists that no longer match the popup.
                bSearchEdit.setTextClickListener((index, txt) -> {

                    if (txt.equals("暂无数据")) return;

                    Log.i(TAG, "afterTextChanged: " + txt);
                    Log.i(TAG, "afterTextChanged: " + matchNames.get(index));
                    Log.i(TAG, "afterTextChanged: " + groupPositions.get(index));
                    Log.i(TAG, "afterTextChanged: " + childPositions.get(index));

                    // A search hit opens the matched chapter's whole group at that chapter,
                    // starting from page "0".
                    startActivity(new Intent(BookCoverActivity.this, BookReadActivity.class)
                            .putExtra("childrenList", new Gson().toJson(bookList.get(groupPositions.get(index))))
                            .putExtra("bookAbbreviation", bookAbbreviation)
                            .putExtra("groupPosition", "" + groupPositions.get(index))
                            .putExtra("oldChapter", "" + childPositions.get(index))
                            .putExtra("oldPage", "0"));

                });

                bSearchEdit.showPopup();

            }

        });

    }

    @Override
    protected void requestData() {

        // Loads the chapter tree for bookAbbreviation, so AdjustmentUI must have set it first.
        // Abnormal and error results are ignored, and load then stays false.
        NetworkRequestInterface.getInterface().setUrl("/app/read/getChapterTree", Book.class)
                .addData("app_sso_token", AppSharedUtil.get(this, "token", "").toString())
                .addData("bookAbbreviation", bookAbbreviation)
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(ArrayList beanList) {
                        Log.i(TAG, "onSuccess: ");
                        bookList = new ArrayList<>();
                        // Copies the raw result into the typed list that the adapter, the search
                        // and the click handlers share.
                        for (int i = 0; i < beanList.size(); i++) {
                            Book book = (Book) beanList.get(i);
                            bookList.add(book);
                        }

                        EvAdapter evAdapter = new EvAdapter(BookCoverActivity.this, bookList);
                        ev.setAdapter(evAdapter);

                        // For "mfd", returning false keeps the default expand and collapse of a
                        // group. For the other book a group tap opens the reader directly, and
                        // returning true stops the list from expanding the group.
                        ev.setOnGroupClickListener((parent, v, groupPosition, id) -> {

                            if (type.equals("mfd")) return false;

                            // Every top-level entry is a chapter of allEntries(), so the tapped
                            // group position also serves as the chapter index (oldChapter).
                            startActivity(new Intent(BookCoverActivity.this, BookReadActivity.class).
                                    putExtra("childrenList", new Gson().toJson(allEntries())).
                                    putExtra("bookAbbreviation", bookAbbreviation).
                                    putExtra("groupPosition", "" + groupPosition)
                                    .putExtra("oldChapter", "" + groupPosition)
                                    .putExtra("oldPage", "0"));

                            return true;
                        });

                        // Opens the tapped chapter's group, serialized, at that chapter from page
                        // 0; returning false leaves the click to the list's default handling.
                        ev.setOnChildClickListener((expandableListView, view, groupPosition, childPosition, id) -> {

                            startActivity(new Intent(BookCoverActivity.this, BookReadActivity.class).
                                    putExtra("childrenList", new Gson().toJson(bookList.get(groupPosition))).
                                    putExtra("bookAbbreviation", bookAbbreviation).
                                    putExtra("groupPosition", "" + groupPosition)
                                    .putExtra("oldChapter", "" + childPosition)
                                    .putExtra("oldPage", "0"));

                            return false;
                        });

                        // Removes the default arrow drawn beside each group.
                        ev.setGroupIndicator(null);
                        // Set last, after the adapter and handlers are in place, which enables the
                        // read button.
                        load = true;
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {

                    }

                    @Override
                    public void onError() {

                    }
                }).requestData();

    }

    /** Every top-level entry flattened into one children list, the Book the reader pages over. */
    private Book allEntries() {
        // Each top-level entry becomes one child carrying its name, contentId and catalogId, in
        // bookList order, so entry k is chapter k of the returned Book.
        List<Book.Children> list = new ArrayList<>();

        for (Book book : bookList) {
            Book.Children children = new Book.Children();
            children.setName(book.getName());
            children.setContentId(book.getContentId());
            children.setCatalogId(book.getCatalogId());
            list.add(children);
        }

        Book book = new Book();
        book.setChildren(list);
        return book;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    /**
     * Sets the list height as it will be after the given group is toggled.
     */
    private void setListViewHeight(ExpandableListView listView,
                                   int group) {
        // Measures every group row at the list's current width and adds the child rows only of
        // groups that will be expanded once group is toggled.
        ExpandableListAdapter listAdapter = listView.getExpandableListAdapter();
        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.EXACTLY);
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            View groupItem = listAdapter.getGroupView(i, false, null, listView);
            groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += groupItem.getMeasuredHeight();

            // A group other than group counts when it is already expanded; group itself counts
            // when it is now collapsed, since the toggle will expand it. For example, with group 1
            // expanded, a call for group 1 leaves its children out.
            if (((listView.isGroupExpanded(i)) && (i != group))
                    || ((!listView.isGroupExpanded(group)) && (i == group))) {
                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View listItem = listAdapter.getChildView(i, j, false, null,
                            listView);
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

                    totalHeight += listItem.getMeasuredHeight();
                }

            }

        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of groups: three groups of 60 px with 2 px dividers
        // give 180 + 4 = 184. Dividers between child rows are not counted.
        int height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
        // A result under 10 falls back to 200; with an empty adapter the divider term is negative,
        // so this case applies.
        if (height < 10)
            height = 200;
        params.height = height;
        listView.setLayoutParams(params);
        listView.requestLayout();

    }

}
