/*
 * Shows a list of TV tips taken from the fragment arguments and opens a detail screen for the tip
 * that is tapped. The list is kept as a serialized ArrayList in the arguments, so `setData`
 * updates both those arguments and, once the view exists, the live adapter. This way a rebuilt
 * view shows the latest data.
 */
package com.meldalio.tv.fragment.tv;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivityFade;
import com.meldalio.tv.api.model.TvTip;
import com.meldalio.tv.fragment.parent.ProjectBaseFragment;

import eu.inloop.android.util.view.ViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class TvRecoFragment extends ProjectBaseFragment {

    private static final String ARG_SERIALIZABLE_LIST_VOD_ENTITY = "ARG_SERIALIZABLE_LIST_VOD_ENTITY";
    /**
     * Null until `onViewCreated`, and `setData` checks for that.
     */
    private ViewAdapter<TvTip> viewAdapter;

    public static TvRecoFragment getInstance(List<TvTip> items) {
        TvRecoFragment fragment = new TvRecoFragment();
        fragment.setArguments(getBundle(items));
        return fragment;
    }

    public void setData(List<TvTip> list) {
        // A copy is stored so that a rebuilt view reads the latest list. The arguments must
        // already exist, as `getInstance` sets them.
        getArguments().putSerializable(ARG_SERIALIZABLE_LIST_VOD_ENTITY, new ArrayList<>(list));
        if (viewAdapter != null) {
            // The live adapter gets the caller's list itself, not the stored copy.
            viewAdapter.setData(list);
        }
    }

    public static Bundle getBundle(List<TvTip> items) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_SERIALIZABLE_LIST_VOD_ENTITY, new ArrayList<>(items));
        return bundle;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(R.layout.fragment_tvreco);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ListView listView = (ListView) view.findViewById(R.id.list);

        // Read from the arguments each time the view is created, so the last `setData` list wins.
        final List<TvTip> itemList = (ArrayList<TvTip>) getArguments().getSerializable(ARG_SERIALIZABLE_LIST_VOD_ENTITY);
        viewAdapter = new ViewAdapter<>(getContext(), itemList, R.layout.item_tvreco_entity);
        listView.setAdapter(viewAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TvTip item = (TvTip) parent.getItemAtPosition(position);
                // Opens the detail screen with the tapped tip's id and channel id.
                DetailActivityFade.call(getActivity(), TVDetailFragment.class, TVDetailFragment.getBundle(item.getId(), item.getChannelId(), -1));
            }
        });
    }
}
