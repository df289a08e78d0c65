/*
 * Shows one group of channels in a grid backed by a drag-and-drop adapter, with the column count
 * chosen from orientation and the tablet flag. Channel data arrives through dataLoaded, is copied
 * into the adapter, and the current search text is applied again so an active filter survives
 * reloads. Search text filters channels by name, and selecting a channel clears the filter and
 * scrolls to it. Drags are forwarded to the host, which must implement OnTVChannelGroupListener.
 * Moves picked in the position dialog come back through onMoveChannel with 1-based positions. The
 * adapter is created in onViewCreated, so the data, search and move callbacks that use it need the
 * view to exist first.
 */
package com.meldalio.tv.fragment.tv;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivity;
import com.meldalio.tv.adapter.ChannelsDragDropAdapter;
import com.meldalio.tv.adapter.IDragDropListener;
import com.meldalio.tv.analytics.settings.SearchClickEvent;
import com.meldalio.tv.api.model.ChannelsBrief;
import com.meldalio.tv.fragment.dialog.ChangeChannelPositionDialog;
import com.meldalio.tv.fragment.parent.ProjectBaseListFragment;
import com.meldalio.tv.util.Util;
import com.meldalio.tv.view.SearchChannelView;

import eu.inmite.android.fw.helper.GAHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Fragment for displaying one group of channels.
 */
public class TVChannelsGroupFragment extends ProjectBaseListFragment implements IDragDropListener, ChangeChannelPositionDialog.ChangeChannelPositionDialogCallback,
        IChannelsLoadingListener, SearchChannelView.OnTextChangeListener {

    @Bind(R.id.channels_list)
    RecyclerView vListChannels;
    @Bind(R.id.search_channel)
    SearchChannelView vSearchChannel;

    private ChannelsDragDropAdapter mAdapter;
    private OnTVChannelGroupListener mListener;
    /**
     * Set once a non-empty search has been reported to analytics and reset when the text becomes
     * empty, so one event is sent per run of typing.
     */
    private boolean isSearchUsed;

    /**
     * Creates a new instance.
     */
    @NonNull
    public static TVChannelsGroupFragment newInstance() {
        return new TVChannelsGroupFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a tablet is in landscape, this fragment does not stay inside DetailActivity; the
        // whole activity is finished instead.
        if (getResources().getBoolean(R.bool.is_tablet)
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && getActivity() instanceof DetailActivity) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(R.layout.fragment_channels_drag);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // The fragment is passed in so the adapter can call back into it.
        mAdapter = new ChannelsDragDropAdapter(getContext(), vListChannels, this);
        mAdapter.setHasStableIds(true);
        vListChannels.setAdapter(mAdapter);
        // Vertical-only dragging is turned on only for the single-column layout, which
        // getColumnCount returns for a portrait phone.
        mAdapter.setVerticallyDrag(getColumnCount() == 1);

        vListChannels.setLayoutManager(new GridLayoutManager(getContext(), getColumnCount()));
        vListChannels.setItemAnimator(new DefaultItemAnimator());

        vSearchChannel.setListener(this);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement the listener, otherwise attaching fails at once rather than at
        // the first drag.
        if (context instanceof OnTVChannelGroupListener) {
            mListener = (OnTVChannelGroupListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnTVChannelGroupListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view may never have been bound, so the search view is checked before its listener is
        // cleared.
        if (vSearchChannel != null) {
            vSearchChannel.clearListener();
        }
    }

    @Override
    public void dataLoaded(@NonNull List<ChannelsBrief> channels) {
        // Loads can finish after the fragment is detached, and then the adapter and views are not
        // touched.
        if (isAdded()) {
            // The adapter gets its own copy of the list, so later changes by the caller do not
            // reach it.
            mAdapter.setData(new ArrayList<>(channels));
            mAdapter.notifyDataSetChanged();
            // The filter is applied again to the new data so the visible list still matches the
            // typed text.
            searchTextChange(vSearchChannel.getSearchText());
        }
    }

    @Override
    public void dataLoaded(@NonNull List<ChannelsBrief> channels, @NonNull List<Long> channelsInGroup) {

    }

    @Override
    public void drag(int fromPosition, int toPosition) {
        mListener.drag(fromPosition, toPosition);
    }

    @Override
    public void move(@NonNull String channelName, int currentPosition) {
        // The dialog gets 1-based positions: the channel at adapter index 4 is shown as position
        // 5, along with the adapter's data size.
        ChangeChannelPositionDialog.show(getFragmentManager(), this, 0, ChangeChannelPositionDialog.getBundle(channelName, currentPosition + 1, mAdapter.getDataSize()));
    }

    @Override
    public void selectChannel(@NonNull ChannelsBrief channel) {
        // set empty filter and scroll to selected channel.
        searchTextChange("");
        // The filter is cleared first, so the list being scrolled shows all channels again before
        // the selected one is marked and located by id.
        getProjectActivity().hideKeyboard();
        Long channelId = channel.getChannelId();
        mAdapter.setSelectedId(channelId);
        vListChannels.scrollToPosition(mAdapter.getPositionForId(channelId));
    }

    @Override
    public void onMoveChannel(int fromPosition, int toPosition) {
        if (isAdded()) {
            // Dialog positions are 1-based, so moving from 3 to 1 drags adapter items from index 2
            // to index 0; the filter is then applied again to the reordered data.
            mAdapter.drag(fromPosition - 1, toPosition - 1);
            searchTextChange(vSearchChannel.getSearchText());
        }
    }

    @Override
    public void searchTextDeleted() {
        // Only the selection is cleared here; the filter itself is handled by searchTextChange.
        mAdapter.clearSelectedId();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void searchTextChange(@NonNull String text) {
        // Empty text clears the filter and the selection. Non-empty text keeps channels whose name
        // contains it once diacritics are removed and both are lowercased.
        if (!TextUtils.isEmpty(text)) {
            // Filtering works on a copy of the adapter's items, and non-matching ones are removed
            // through the iterator.
            List<ChannelsBrief> items = new ArrayList<>(mAdapter.getItems());
            // The query is normalized once outside the loop. For example, an input of "Čt" becomes
            // "ct" and matches a channel named "ČT1" once that name is normalized too.
            String query = Util.removeDiakritics(text).toLowerCase();
            Iterator<ChannelsBrief> itr = items.iterator();
            while (itr.hasNext()) {
                ChannelsBrief channelsBrief = itr.next();
                if (!Util.removeDiakritics(channelsBrief.getName()).toLowerCase().contains(query)) {
                    itr.remove();
                }
            }
            mAdapter.setFilter(items);

            // Only the first non-empty text of a search run sends the analytics event.
            if (!isSearchUsed) {
                isSearchUsed = true;
                GAHelper.sendEvent(new SearchClickEvent("selection"));
            }
        } else {
            isSearchUsed = false;
            mAdapter.clearFilter();
            mAdapter.clearSelectedId();
        }
        // Both branches change adapter state, so the list is refreshed in either case.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After rotation the column count may differ, so drag direction and layout manager are set
        // again.
        mAdapter.setVerticallyDrag(getColumnCount() == 1);
        vListChannels.setLayoutManager(new GridLayoutManager(getContext(), getColumnCount()));
    }

    /**
     * Returns number of columns.
     */
    private int getColumnCount() {
        int columnCount;
        // Gives 3 columns for a tablet in landscape, 2 for a phone in landscape, 2 for a tablet in
        // portrait and 1 for a phone in portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            columnCount = getResources().getBoolean(R.bool.is_tablet) ? 3 : 2;
        } else {
            columnCount = getResources().getBoolean(R.bool.is_tablet) ? 2 : 1;
        }
        return columnCount;
    }

    public interface OnTVChannelGroupListener {
        /**
         * Drag channel from position to position.
         *
         * @param fromPosition
         * @param toPosition
         */
        void drag(int fromPosition, int toPosition);
    }

}
