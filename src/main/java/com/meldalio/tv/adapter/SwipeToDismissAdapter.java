/*
 * Edits the ViewAdapter's backing list mList directly, by position or by object, calling
 * notifyDataSetChanged after each change so the attached view redraws.
 */
package com.meldalio.tv.adapter;

import android.content.Context;

import eu.inloop.android.util.view.ViewAdapter;

import java.util.List;

public class SwipeToDismissAdapter<T> extends ViewAdapter<T> {

    public SwipeToDismissAdapter(Context context, List<T> list, int layoutId) {
        super(context, list, layoutId);
    }

    public void remove(int position) {
        mList.remove(position);
        notifyDataSetChanged();
    }

    public void insert(int position, T object) {
        mList.add(position, object);
        notifyDataSetChanged();
    }

    /**
     * Removes the first equal element and does nothing if none matches.
     */
    public void remove(T object) {
        mList.remove(object);
        notifyDataSetChanged();
    }

    public void add(T object) {
        mList.add(object);
        notifyDataSetChanged();
    }
}
