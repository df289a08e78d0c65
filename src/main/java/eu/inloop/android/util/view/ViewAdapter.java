package eu.inloop.android.util.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps items in a list and shows each one in a row inflated from one layout; row views must
 * implement ISettableView.
 */
public class ViewAdapter<T> extends BindableAdapter<T> {

    protected List<T> mList;
    protected int mLayoutId;

    private boolean mNotifyOnChange = true;

    public ViewAdapter(final Context context, int layoutId) {
        super(context);
        mLayoutId = layoutId;
        mList = new ArrayList<>();
    }

    public ViewAdapter(final Context context, List<T> list, int layoutId) {
        super(context);
        // The list is stored by reference, so changes made to it elsewhere show up after the next
        // notifyDataSetChanged.
        mList = list;
        mLayoutId = layoutId;
    }

    /**
     * Sets the data behind this ViewAdapter.
     *
     * @param newList The new data items this ViewAdapter should show.
     */
    public void setData(final List<? extends T> newList) {
        // A null list is allowed; getCount then reports 0.
        mList = (List<T>)newList;
        if(mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public void addData(final List<? extends T> newList) {
        if (newList != null) {
            if (mList == null) {
                mList = new ArrayList<>();
            }
            mList.addAll(newList);
            if (mNotifyOnChange) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces data at given position with new data list.
     * If position is at end, data are added.
     */
    public void replaceData(int position, final List<? extends T> newList) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // Overwrites from position, then appends. Example: size 3, position 2, three items: index
        // 2 is replaced and 3 and 4 are added. Position must not exceed the size.
        for (T o : newList) {
            if (position < mList.size()) {
                mList.set(position, o);
            } else {
                mList.add(position, o);
            }
            position++;
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        mList.remove(position);
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public void insertItem(int position, T item) {
        mList.add(position, item);
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public void removeItem(T item) {
        mList.remove(item);
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public void addItem(T item) {
        mList.add(item);
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (mList != null) {
            synchronized (mList) {
                // A new list replaces the old one, so a list handed to the constructor is left
                // untouched.
                mList = new ArrayList<>();
            }
        }
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * Control whether methods that change the list ({@link #setData },
     * {@link #addData}, {@link #replaceData(int, List)}, {@link #removeItem}
     * automatically call {@link #notifyDataSetChanged}.  If set to false,
     * caller must manually call notifyDataSetChanged() to have the changes
     * reflected in the attached view.
     * <p/>
     * The default is true, and calling notifyDataSetChanged()
     * resets the flag to true.
     *
     * @param notifyOnChange If true, modifications to the list will
     *                       automatically call {@link
     *     #notifyDataSetChanged}
     */
    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Automatic notifying resumes here, so setNotifyOnChange(false) only holds until the next
        // notify.
        mNotifyOnChange = true;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public T getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int position) {
        // Items implementing IIDProvider supply their own id; other items use their position.
        return getItem(position) instanceof IIDProvider ? ((IIDProvider)getItem(position)).getId() : position;
    }

    @Override
    public View newView(LayoutInflater inflater, int position, ViewGroup container) {
        // The AdapterView attaches the row itself, so the view is not added to the container here.
        return inflater.inflate(mLayoutId, container, false);
    }

    @Override
    public void bindView(T item, int position, View view) {
        @SuppressWarnings("unchecked")
        final ISettableView<T> holderView = (ISettableView<T>)view;
        // The view must implement ISettableView, or the cast throws ClassCastException.
        holderView.setData(getItem(position));
    }

    public interface IIDProvider {
        long getId();
    }

    public interface ISettableView<T> {
        void setData(T obj);
    }
}
