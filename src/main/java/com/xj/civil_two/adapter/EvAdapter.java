/*
 * Serves a list of Book nodes to an ExpandableListView. Each node is a group row, and each of its
 * children is a child row. Both row kinds show only a name and are built by one helper that reuses
 * the row handed back by the list.
 */
package com.xj.civil_two.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.xj.civil_two.R;
import com.xj.civil_two.tools.Book;

import java.util.List;

/**
 * The chapter tree: a group for each book node, a child for each of its children.
 */
public class EvAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<Book> bookList;

    public EvAdapter(Context context, List<Book> bookList) {
        this.context = context;
        this.bookList = bookList;
    }

    @Override
    public int getGroupCount() {
        return bookList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Book.Children> children = bookList.get(groupPosition).getChildren();
        // A node whose children are null counts as having none, so it expands to nothing.
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return bookList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Only reached for positions below getChildrenCount, so the children list is non-null
        // here.
        return bookList.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which change when the list changes. That is why hasStableIds
        // returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return row(R.layout.item_ev_group, convertView, parent, bookList.get(groupPosition).getName());
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return row(R.layout.item_ev_child, convertView, parent,
                bookList.get(groupPosition).getChildren().get(childPosition).getName());
    }

    private View row(int layout, View convertView, ViewGroup parent, String name) {
        // A recycled row is reused as it is, with only its text replaced. Both item layouts must
        // contain a TextView with the id text.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        ((TextView) view.findViewById(R.id.text)).setText(name);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on child rows reach the list's child click listener.
        return true;
    }
}
