/*
 * Binds a list of Item entries to the drawer list. Header entries use the header layout, and the
 * rest use the item layout, both inflated through an inflater themed with AppTheme. Headers are
 * view type 0 and cannot be clicked, while other rows are type 1. mItems holds the same list
 * reference that is passed to the superclass, and rows are looked up in it by position.
 */
package com.meldalio.tv.adapter;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.meldalio.magiogo.R;
import com.meldalio.tv.view.DrawerListItemHeaderView;
import com.meldalio.tv.view.DrawerListItemView;

import java.util.List;

public class LeftDrawerAdapter extends ArrayAdapter<LeftDrawerAdapter.Item> {

    private final LayoutInflater mInflater;
    private final List<Item> mItems;

    public LeftDrawerAdapter(Context context, List<Item> objects) {
        super(context, 0, objects);
        mItems = objects;
        // The themed wrapper lets the inflated rows resolve AppTheme attributes whatever theme the
        // given context carries.
        Context appCompatContext = new ContextThemeWrapper(getContext(), R.style.AppTheme);
        mInflater = LayoutInflater.from(appCompatContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mItems.get(position).isHeader) {
            if (convertView == null) {
                // Reusing convertView depends on getItemViewType: the list hands back only a
                // recycled view of the same type, so the casts below match.
                convertView = mInflater.inflate(R.layout.view_list_drawer_item_header, parent,
                        false);
            }
            ((DrawerListItemHeaderView) convertView).setData(mItems.get(position));
        } else {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_list_drawer_item, parent, false);
            }
            ((DrawerListItemView) convertView).setData(mItems.get(position));
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        final Item item = mItems.get(position);
        // Header rows are never enabled, so they ignore taps and selection.
        return item.isHeader ? false : super.isEnabled(position);
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values, 0 and 1, returned by getItemViewType.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).isHeader ? 0 : 1;
    }

    public static class Item {

        public String title;
        public String userName;
        public int id;
        public boolean isHeader;
        public int backgroundColor;
        /**
         * additional view to display right to the actual item
         */
        public View rightView;

        public Item(String title, int id, String userName, boolean isHeader, int
                backgroundColor, View rightView) {
            this.title = title;
            this.id = id;
            this.userName = userName;
            this.isHeader = isHeader;
            this.backgroundColor = backgroundColor;
            this.rightView = rightView;
        }

        public Item(String title, int id) {
            // Short form: no user name, not a header, background colour 0, and no right view.
            this(title, id, null, false, 0, null);
        }

        public Item(String title, int id, boolean isHeader, int backgroundColor) {
            this(title, id, null, isHeader, backgroundColor, null);
        }
    }


}
