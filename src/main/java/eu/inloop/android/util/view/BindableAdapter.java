package eu.inloop.android.util.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter split into creating a row view and binding an item to it; rows are reused.
 */
public abstract class BindableAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;

    public BindableAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public abstract T getItem(int position);

    @Override
    public View getView(int position, View view, ViewGroup container) {
        if (view == null) {
            view = newView(mInflater, position, container);
        }
        bindView(getItem(position), position, view);
        return view;
    }

    /**
     * Creates the view of a row; it is not attached to container.
     */
    public abstract View newView(LayoutInflater inflater, int position, ViewGroup container);

    public abstract void bindView(T item, int position, View view);
}
