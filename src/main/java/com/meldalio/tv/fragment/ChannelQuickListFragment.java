/*
 * Shows channels in a fast-scrolling list with letter sections and opens a channel's all-day
 * programme screen when an item is tapped. Loading starts only once the fragment has been reported
 * visible through setVisible and its view exists. If visibility arrives first, a flag defers the
 * load until onViewCreated. The first-load state kept by the base class lets the channel request
 * go out once, and its response replaces the adapter's data. The nested adapter derives alphabet
 * sections from the first letter of each channel's normalized name.
 */
package com.meldalio.tv.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SectionIndexer;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivity;
import com.meldalio.tv.api.model.ChannelsBrief;
import com.meldalio.tv.api.model.response.ChannelsBriefResponse;
import com.meldalio.tv.api.request.tv.ChannelsBriefRequest;
import com.meldalio.tv.core.DataLoadStateEnum;
import com.meldalio.tv.core.IVisible;
import com.meldalio.tv.core.ListTypeEnum;
import com.meldalio.tv.fragment.parent.ProjectBaseFragment;
import com.meldalio.tv.fragment.tv.TVChannelAllDayProgramFragment;
import com.meldalio.tv.service.ApiService;

import eu.inloop.android.util.view.ViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Quick list of channels
 */
public class ChannelQuickListFragment extends ProjectBaseFragment implements IVisible {

    public static ChannelQuickListFragment getInstance() {
        ChannelQuickListFragment frg = new ChannelQuickListFragment();
        frg.setArguments(ChannelQuickListFragment.getBundle());
        return frg;
    }

    public static Bundle getBundle() {
        return new Bundle();
    }

    @Bind(R.id.list)
    ListView vList;

    /**
     * Set at the end of onViewCreated; before that, vList and mAdapter are not ready for a load.
     */
    private boolean mFragmentIsReady;
    /**
     * Remembers a setVisible(true) that came before the view existed, so the load can run later.
     */
    private boolean mLoadDataAfterViewCreated;

    private ViewAdapter<ChannelsBrief> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(R.layout.fragment_channelsquicklist);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        mAdapter = new ChannelsAdapter(getActivity(), new ArrayList<ChannelsBrief>(), R.layout.item_quick_channel);
        // The always-visible fast scroller takes its letters and jump positions from the adapter's
        // SectionIndexer methods below.
        vList.setFastScrollAlwaysVisible(true);
        vList.setAdapter(mAdapter);
        vList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DetailActivity.call(getActivity(), TVChannelAllDayProgramFragment.class,
                        TVChannelAllDayProgramFragment.getBundle(mAdapter.getItem(position), ListTypeEnum.ALL));
            }
        });


        // Set only after the adapter is attached, so a deferred load can call mAdapter.setData in
        // its callback.
        mFragmentIsReady = true;
        if (mLoadDataAfterViewCreated) {
            mLoadDataAfterViewCreated = false;
            initFirstLoad();
        }
    }

    private void loadData() {
        showProgress();
        ChannelsBriefRequest request = new ChannelsBriefRequest(new ApiService.CallApiListener<ChannelsBriefResponse>() {
            @Override
            public void onApiCallResponse(ChannelsBriefResponse response) {
                hideProgress();

                mAdapter.setData(response.getItems());
            }
        });
        // Requests sorted items. getSections maps each letter to its first occurrence, so a
        // letter's items sit together only when the list is ordered.
        request.setSortResponse(true);
        request.setTag(getUniqueTag());
        mApi.callApi(request);
    }

    private void initFirstLoad() {
        // Only STATE_NOT_STARTED triggers a request, so repeated visibility changes do not reload.
        if (getFirstLoadState().equals(DataLoadStateEnum.STATE_NOT_STARTED)) {
            loadData();
            setFirstLoadStatus(DataLoadStateEnum.STATE_LOADING);
        }
    }

    @Override
    public void setVisible(boolean isVisible) {
        if (isVisible) {
            if (!mFragmentIsReady) {
                mLoadDataAfterViewCreated = true;
            } else {
                initFirstLoad();
            }
        }
    }

    private static final class ChannelsAdapter extends ViewAdapter<ChannelsBrief> implements SectionIndexer {

        private List<Character> mSections = new ArrayList<>();
        /**
         * Maps a section index to the list position of its first item. Entries are overwritten,
         * not cleared, on each rebuild.
         */
        private HashMap<Integer, Integer> mSectionPositions = new HashMap<>();

        public ChannelsAdapter(Context context, List<ChannelsBrief> itemList, int resource) {
            super(context, itemList, resource);
        }

        /**
         * Rebuilds the section list on each call by scanning mList and recording each new
         * upper-cased initial with the position of its first item. For example, names "Alpha",
         * "arte", "", "BBC" give sections [A, B] and positions {0→0, 1→3}. The empty name is
         * skipped but still counts as a position.
         */
        @Override
        public Object[] getSections() {
            mSections.clear();
            int counter = 0;
            int realPos = 0;
            for (ChannelsBrief ch : mList) {
                if (!TextUtils.isEmpty(ch.getNormalizedName())) {
                    char sym = ch.getNormalizedName().toUpperCase().charAt(0);
                    if (!mSections.contains(sym)) {
                        mSections.add(sym);
                        mSectionPositions.put(counter++, realPos);
                    }
                }
                realPos++;
            }
            return mSections.toArray();
        }

        @Override
        public int getPositionForSection(int section) {
            // Unboxes the map value, so section must be an index produced by a getSections call.
            return mSectionPositions.get(section);
        }

        @Override
        public int getSectionForPosition(int position) {
            ChannelsBrief ch = getItem(position);
            if (!TextUtils.isEmpty(ch.getNormalizedName())) {
                // Returns -1 for an empty name. indexOf also gives -1 when the initial is not
                // among the current sections.
                return mSections.indexOf(ch.getNormalizedName().toUpperCase().charAt(0));
            }
            return -1;
        }
    }
}
