/*
 * List screen built on the base fragment: onCreateView() inflates fragment_list through
 * createView(), so the base onStart() check passes, and the ListView is looked up only after the
 * base onViewCreated() has run. The adapter accessors use that ListView, so they must not be
 * called before onViewCreated(). mSelectedPosition is saved under SAVED_LIST_POSITION and restored
 * in onCreate().
 */
package com.meldalio.tv.fragment.parent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.meldalio.magiogo.R;

import eu.inloop.android.util.LogManager2;

public class ProjectBaseListFragment extends ProjectBaseFragment
{
    ListView vList;
    protected int mSelectedPosition;
    public static final String SAVED_LIST_POSITION = "list_position";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogManager2.clog(getClass().getSimpleName() + " onCreate");
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // On a first creation there is no bundle, so the position keeps its default of 0.
        if (savedInstanceState != null)
            mSelectedPosition = savedInstanceState.getInt(SAVED_LIST_POSITION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return createView(R.layout.fragment_list);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view given here is the FrameLayout wrapper from createView(), so the list is found
        // by id inside it.
        vList = (ListView) view.findViewById(R.id.list);
    }

    public void setAdapter(ListAdapter adapter) {
        vList.setAdapter(adapter);
    }

    public ListAdapter getAdapter() {
        return vList.getAdapter();
    }

    public ListView getListView() {
        return vList;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before the super call; the base then adds the PIN hash to the same bundle.
        outState.putInt(SAVED_LIST_POSITION, mSelectedPosition);
        super.onSaveInstanceState(outState);
    }
}
