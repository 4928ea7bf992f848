/*
 * An adapter with no items, so a list that uses it shows only its headers and footers; with a
 * count of zero getView is not asked for rows.
 */
package com.dradera.vr.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * RefreshListView 自身的空适配器：内容都在列表的头部里
 */
public class RefreshAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
