/*
 * Keeps a full copy of the data in allItems beside the shown list mList, and narrows the shown
 * list through an Android Filter. The filter's worker thread copies allItems under its lock, hands
 * the copy to getFilteredResults, and publishes the result back onto mList on the UI thread.
 * setData, replaceData, clear and setFilteredData refresh allItems first, so later filtering
 * starts from the whole set. Subclasses must override getFilteredResults, since the base version
 * throws. filterOn records whether the last published filter changed the item count.
 */
package com.meldalio.tv.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Filter;
import android.widget.Filterable;

import eu.inloop.android.util.view.ViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class FilterableViewAdapter<T> extends ViewAdapter<T> implements Filterable {

    private final List<T> allItems = new ArrayList<>();

    private boolean filterOn;
    private Filter filter;

    public FilterableViewAdapter(@NonNull Context context, @LayoutRes int layoutId) {
        super(context, layoutId);
    }

    public FilterableViewAdapter(@NonNull Context context, @Nullable List<T> items, @LayoutRes int
            layoutId) {
        super(context, items, layoutId);
        if (items != null) {
            allItems.addAll(items);
        }
    }

    @Override
    public void replaceData(int index, @Nullable List<? extends T> data) {
        setAllItems(data);
        super.replaceData(index, data);
    }

    @Override
    public void setData(@Nullable List<? extends T> objects) {
        setAllItems(objects);
        super.setData(objects);
    }

    /** Keeps a copy of the full list; the filter's worker thread reads it under the same lock. */
    private void setAllItems(@Nullable List<? extends T> data) {
        synchronized (allItems) {
            allItems.clear();
            if (data != null) {
                allItems.addAll(data);
            }
        }
    }

    @Override
    public Filter getFilter() {
        // One Filter serves every call, so a newer filter request replaces a pending older one.
        if (filter == null) filter = new AdapterFilter();
        return filter;
    }

    @Override
    public void clear() {
        setAllItems(null);
        super.clear();
        notifyDataSetChanged();
    }

    public void setFilteredData(@Nullable List<? extends T> data, @Nullable CharSequence
            searchText) {
        setAllItems(data);
        // Filters on the calling thread rather than through the Filter, so the shown list is
        // narrowed at once while allItems keeps the unfiltered data.
        super.setData(getFilteredResults((List<T>) data, searchText));
    }

    public List<T> getAllItems() {
        // Both getters return copies, so callers can change them without touching the adapter's
        // lists.
        return new ArrayList<>(allItems);
    }

    public List<T> getCurrentItems() {
        return new ArrayList<>(mList);
    }

    public boolean isFilterOn() {
        return filterOn;
    }

    protected List<T> getFilteredResults(@NonNull List<T> data, @Nullable CharSequence
            searchText) {
        throw new UnsupportedOperationException();
    }

    public class AdapterFilter extends Filter {

        protected AdapterFilter() {
        }

        @Override
        protected void publishResults(CharSequence search, FilterResults filterResults) {
            // A count of -1 marks a filter that removed nothing: with 10 items and 10 matches
            // filterOn becomes false, and with 4 matches it becomes true.
            FilterableViewAdapter.this.filterOn = filterResults.count != -1;
            FilterableViewAdapter.this.mList = (List<T>) filterResults.values;
            notifyDataSetChanged();
        }

        @Override
        protected FilterResults performFiltering(CharSequence search) {
            FilterResults results = new FilterResults();

            List<T> snapshot;
            // Same lock as setAllItems, so the snapshot is never taken halfway through a clear and
            // refill.
            synchronized (FilterableViewAdapter.this.allItems) {
                snapshot = new ArrayList<>(FilterableViewAdapter.this.allItems);
            }
            List<T> results2 = FilterableViewAdapter.this.getFilteredResults
                    (snapshot, search);
            List<T> results3 = new ArrayList<>(results2);
            // Only the size is compared, so a filter that reorders items without dropping any
            // still reports count -1.
            if (results3.size() != snapshot.size()) {
                results.values = results3;
                results.count = results3.size();
            } else {
                results.values = results3;
                results.count = -1;
            }

            return results;
        }
    }
}
