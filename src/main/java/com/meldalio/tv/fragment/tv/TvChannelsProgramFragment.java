/*
 * Shows a paged list of channels with their current programs for one ListTypeEnum. Arguments carry
 * the list type and an options-menu flag; the flag also controls the title and whether loading
 * waits until the fragment is visible. Pages load through ChannelsRequest. After each load, a
 * delayed message on GlobalMessageService reaches handleMessage, which redraws rows and looks for
 * ended programs. If it finds one, it reloads that page, then reschedules itself every 60 seconds.
 * A long press can open a record dialog, which calls back recordEpg to add a recording and reload
 * the affected page.
 */
package com.meldalio.tv.fragment.tv;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meldalio.magiogo.BuildConfig;
import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivity;
import com.meldalio.tv.activity.DetailActivityFade;
import com.meldalio.tv.api.exception.ServerApiError;
import com.meldalio.tv.api.model.ChannelsItem;
import com.meldalio.tv.api.model.ProgramEpg;
import com.meldalio.tv.api.model.enums.StorageTypeEnum;
import com.meldalio.tv.api.model.response.ChannelsResponse;
import com.meldalio.tv.api.model.response.IPagedResponse;
import com.meldalio.tv.api.model.response.RecordingsResponse;
import com.meldalio.tv.api.request.common.BasePagedRequest;
import com.meldalio.tv.api.request.common.DetailRequest;
import com.meldalio.tv.api.request.tv.AddRecordingRequest;
import com.meldalio.tv.api.request.tv.ChannelsRequest;
import com.meldalio.tv.core.ListTypeEnum;
import com.meldalio.tv.fragment.IRecordable;
import com.meldalio.tv.fragment.dialog.RecordProgramDialog;
import com.meldalio.tv.fragment.parent.BasePagedGridListFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ProgramService;
import com.meldalio.tv.util.PageHelper;
import com.meldalio.tv.view.FooterProgressView;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inloop.android.util.services.GlobalMessageService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TvChannelsProgramFragment extends BasePagedGridListFragment<ChannelsItem> implements IRecordable {

    /**
     * Bundle key for the serialized ListTypeEnum.
     */
    private static final String ARG_SERIALIZABLE_LISt_TYPE = "ARG_STRING_CHANNEL_TYPE";
    private static final String ARG_HAS_OPTIONS_MENU = "arg_has_options_menu";
    /**
     * Set in getFooterView when the base class asks for the footer; showFooterLoader tolerates it
     * still being null.
     */
    FooterProgressView vFooterView;
    private ListTypeEnum mActiveListType;
    /**
     * Converts item indexes into page offsets for reloads and expiry checks.
     */
    private PageHelper mPageHelper;

    /**
     * Defaults to having an options menu, which also means a title and visibility-delayed loading.
     */
    public static TvChannelsProgramFragment getInstance(final ListTypeEnum type) {
        return getInstance(type, true);
    }

    public static TvChannelsProgramFragment getInstance(final ListTypeEnum type, boolean hasOptionsMenu) {
        TvChannelsProgramFragment channelsProgramFragment = new TvChannelsProgramFragment();
        channelsProgramFragment.setArguments(getBundle(type, hasOptionsMenu));
        return channelsProgramFragment;
    }

    public static Bundle getBundle(final ListTypeEnum type, boolean hasOptionsMenu) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_SERIALIZABLE_LISt_TYPE, type);
        bundle.putBoolean(ARG_HAS_OPTIONS_MENU, hasOptionsMenu);

        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageHelper = new PageHelper();
        mActiveListType = (ListTypeEnum) getArguments().getSerializable(ARG_SERIALIZABLE_LISt_TYPE);
        // The options menu is only switched off when the flag is false; otherwise the base class
        // setting stands.
        if (!getArguments().getBoolean(ARG_HAS_OPTIONS_MENU))
            setHasOptionsMenu(false);

    }

    @Override
    public void onStart() {
        LogManager2.d("ChannelsCurrentProgramFragment.onStart() - " + hashCode());
        super.onStart();
        // A title is set only for the options-menu variant: ARCHIVE gets the archive title, every
        // other type the schedule title.
        if (getArguments().getBoolean(ARG_HAS_OPTIONS_MENU)) {
            if (ListTypeEnum.ARCHIVE.equals(mActiveListType)) {
                setTitle(R.string.title_archive);
            } else {
                setTitle(R.string.title_tvschedule);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return createView(R.layout.fragment_channels_program);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setOnItemClickListener((parent, itemView, position, id) -> {
            // Clicks whose position is not below the adapter count are ignored.
            if (position < parent.getAdapter()
                                 .getCount()) {
                ChannelsItem item = getAdapter().getItem(position);
                // ProgramService is reset before either detail screen opens.
                SL.get(ProgramService.class)
                  .reset();

                // In ARCHIVE, a tap opens the live program's detail with -1 as the third bundle
                // argument, and nothing happens if the item has no live program. Other types open
                // the channel's all-day program, passing the list type along.
                if (ListTypeEnum.ARCHIVE.equals(mActiveListType)) {
                    if (item.getLive() != null)
                    DetailActivityFade.call(getContext(), TVDetailFragment.class, TVDetailFragment.getBundle(item.getLive()
                                                                                                                 .getId(), item.getLive()
                                                                                                                               .getChannelId(), -1));
                } else {
                    Bundle b = TVChannelAllDayProgramFragment.getBundle(item.getChannel(), mActiveListType);
                    DetailActivity.call(getProjectActivity(), TVChannelAllDayProgramFragment.class, b);
                }
            }
        });

        // Long-press recording is registered only when BuildConfig.isDigi is false.
        if (!BuildConfig.isDigi) {
            setOnItemLongClickListener((parent, itemView, position, id) -> {
                boolean handled = true;
                // In ARCHIVE the long press is consumed without any action. If checkLogin returns
                // false, handled also stays true.
                if (ListTypeEnum.ARCHIVE.equals(mActiveListType)) {
                    handled = true;
                } else if (getProjectActivity().checkLogin(getUpdatableString(R.string.general_login_required_record_long))) {
                    if (position < parent.getAdapter()
                            .getCount()) {
                        ChannelsItem item = getAdapter().getItem(position);
                        if (item.getLive() != null) {
                            StorageTypeEnum recordingAvailableOn = item.getLive().getRecordings().getRecordingAvailableOn();
                            // The dialog opens only when the recording storage type is known, yet
                            // the press counts as handled either way. Passing this as the callback
                            // routes the user's choice into recordEpg.
                            if (recordingAvailableOn != null) {
                                RecordProgramDialog.newInstance(item.getLive(),
                                        item.getLive().getId(),
                                        item.getLive().getChannelId(),
                                        false,
                                        item.getLive().getRecordings().getRecordingAvailableOn(),
                                        this).show(getFragmentManager(), "record-dialog");
                            }
                            handled = true;
                        } else
                            handled = false;
                    } else
                        handled = false;
                }
                return handled;
            });
        }
        getListView().setSelector(android.R.color.transparent);
        view.setBackgroundColor(getResources().getColor(R.color.white));
        // The footer loader starts hidden and is shown only while a further page loads.
        showFooterLoader(false);
    }

    @Override
    protected boolean delayLoadUntilVisible() {
        // Ties delayed loading to the options-menu flag: with it set, expiry checks wait for
        // setVisible(true) instead of running on every resume.
        return getArguments().getBoolean(ARG_HAS_OPTIONS_MENU);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without delayed loading, every resume checks for expired programs. With it, resume
        // checks only if the fragment is currently visible.
        if (!delayLoadUntilVisible() || isFragmentVisible())
            checkProgramsExpiration();
    }

    @Override
    public void setVisible(boolean isVisible) {
        super.setVisible(isVisible);
        if (isVisible) {
            if (delayLoadUntilVisible())
                checkProgramsExpiration();
        }
    }

    @Override
    protected BasePagedRequest initDataLoadRequest(final int offset, boolean b) {
        // Errors on the first page (offset 0) go only to the shared handlers; later pages also
        // show the message in the footer. onFinish resets the adapter's more-data request whatever
        // the outcome.
        return new ChannelsRequest(mActiveListType, offset, b, new ApiService.CallApiListener<ChannelsResponse>() {

            @Override
            public void onApiCallResponse(ChannelsResponse channelsResponse) {
                TvChannelsProgramFragment.this.processData(channelsResponse);
            }

            @Override
            public void onApiCallRequestError(ServerApiError e) {
                handleApiError(e);
                if (offset != 0) {
                    vFooterView.showError(e.getMessage());
                }
            }

            @Override
            public void onApiCallConnectionError(ApiService.Error ex) {
                handleConnectionError(ex);
                if (offset != 0) {
                    vFooterView.showError(ex.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getPagedAdapter().resetMoreDataRequest();
            }
        });
    }

    @Override
    protected FooterProgressView getFooterView() {
        // Inflates a fresh footer on each call and keeps the latest one in vFooterView.
        vFooterView = (FooterProgressView) getLayoutInflater(null).inflate(R.layout.view_footer_loader, null, false);
        return vFooterView;
    }

    @Override
    protected void loadData(int offset, boolean useCache) {
        // Drops anything registered under the program-update id before reloading; onDataLoaded
        // schedules a new update afterwards.
        SL.get(GlobalMessageService.class)
          .removeListeners(getProgramUpdateMessageId());
        super.loadData(offset, useCache);
    }

    @Override
    public void onDataLoaded(int offset) {
        super.onDataLoaded(offset);

        // Each completed load starts a 10-second timer that leads into handleMessage and the
        // expiry-check loop.
        scheduleProgramProgress();

        getAdapter().notifyDataSetChanged();
    }

    private void loadMoreDataIfNeeded() {
    }

    @Override
    protected boolean hasPagedRequests() {
        return true;
    }

    @Override
    protected void showFooterLoader(boolean show) {
        if (vFooterView != null)
            vFooterView.showProgess(show);
    }

    @Override
    protected boolean isExpiredResponse(final IPagedResponse<? extends ChannelsItem> response) {
        // A response counts as expired if any live program in it has ended. The visible window
        // from position 0 is checked first, then the whole list.
        return checkForExpiredProgram(0, response.getItems()).size() > 0;
    }

    public void filter(@Nullable final CharSequence charSequence) {
        // FIXME implement
    }

    /**
     * Returns the page offsets holding ended programs. The first pass scans from the page offset
     * of firstVisiblePosition, up to one page of items, clamped to size-1 with an exclusive end.
     * For example, with 50 items, 20 per page and calculateOffset(25) returning 20, it checks
     * indexes 20 to 39. Only if that finds nothing is every item scanned.
     */
    private synchronized Set<Integer> checkForExpiredProgram(final int firstVisiblePosition,
            final List<? extends ChannelsItem> data) {
        Set<Integer> expiredPages = new HashSet<>();
        if (data.size() == 0) {
            // An empty list returns at once, which keeps size()-1 from going negative in the
            // window calculation below.
            return expiredPages;
        }
        // calculate what page to check
        int firstIndexInPage = Math.min(data.size() - 1, mPageHelper.calculateOffset(firstVisiblePosition));
        int lastIndexInPage = Math.min(data.size() - 1, mPageHelper.getItemPerPage() + firstIndexInPage);
        int index = firstIndexInPage;
        ChannelsItem channelProgramItem;
        for (; index < lastIndexInPage; index++) {
            channelProgramItem = data.get(index);
            if (channelProgramItem != null && channelProgramItem.getLive() != null) {
                if (channelProgramItem.getLive().isEnded()) {
                    LogManager2.i("TvChannelsProgramFragment.checkProgramsExpiration() - expired program found '" +
                            channelProgramItem.getChannel()
                                              .getChannelId() +
                            channelProgramItem.getLive()
                                              .getName() + "'");
                    expiredPages.add(mPageHelper.calculateOffset(index));
                }
            }
        }

        // The full scan runs only when the visible window found no ended program.
        if (expiredPages.size() == 0) {
            for (index = 0; index < data.size(); index++) {
                channelProgramItem = data.get(index);
                if (channelProgramItem != null && channelProgramItem.getLive() != null) {
                    if (channelProgramItem.getLive()
                                          .isEnded()) {
                        LogManager2.i("TvChannelsProgramFragment.checkProgramsExpiration() - expired program found '" +
                                channelProgramItem.getChannel()
                                                  .getChannelId() +
                                channelProgramItem.getLive()
                                                  .getName() + "'");
                        expiredPages.add(mPageHelper.calculateOffset(index));
                    }
                }
            }
        }
        return expiredPages;
    }

    /**
     * The argument is a page offset, not a count; that page reloads without the cache.
     */
    private void handleExpiration(final int expiredPages) {
        showProgressTop();
        loadData(expiredPages, false);
    }

    /**
     * Reloads a page containing an expired program and schedules the next check in 60 seconds.
     */
    private void checkProgramsExpiration() {
        // With no adapter or no items, the check returns before rescheduling, so the 60-second
        // loop stops until the next load schedules it again.
        if (getAdapter() == null ||
                getAdapter()
                 .getItems() == null) {
            // no data, no check
            return;
        }
        int firstVisiblePosition = getListView().getFirstVisiblePosition();

        Set<Integer> expiredPageFound = checkForExpiredProgram(firstVisiblePosition, getAdapter()
                .getItems());
        if (expiredPageFound.size() > 0) {
            // Only one expired page reloads per check, taken in HashSet iteration order, which
            // need not be the lowest offset.
            handleExpiration(expiredPageFound.iterator()
                                             .next());
        }

        SL.get(GlobalMessageService.class)
          .removeListeners(getProgramUpdateMessageId());
        // Rescheduling here keeps checks running every 60 seconds, because handleMessage calls
        // back into this method.
        SL.get(GlobalMessageService.class)
          .sendEmptyMessageDelayed(getProgramUpdateMessageId(), 60000L);
    }

    private void scheduleProgramProgress() {
        // Pending update messages are removed first so repeated loads do not stack several timers.
        SL.get(GlobalMessageService.class)
          .removeMessages(getProgramUpdateMessageId());
        SL.get(GlobalMessageService.class)
          .sendEmptyMessageDelayed(getProgramUpdateMessageId(), 10000L);
    }

    private ListView getListView() {return (ListView) getAbsListView();}

    @Override
    protected int getItemResourceId() {
        return R.layout.item_tv_current_entity;
    }

    @Override
    public void onStop() {
        LogManager2.d("TvChannelsProgramFragment.onStop()");
        super.onStop();
        vFooterView.hideAll(false);
        // Cancels the pending update so no checks run while stopped; onResume or setVisible
        // restarts them.
        SL.get(GlobalMessageService.class)
          .removeMessages(getProgramUpdateMessageId());
    }

    private int getProgramUpdateMessageId() {
        // The list type's hash is added so fragments showing different list types use different
        // message ids on the shared GlobalMessageService.
        return 2131558447 + mActiveListType.hashCode();
    }

    @Override
    public void onDestroyView() {
        LogManager2.d("TvChannelsProgramFragment.onDestroyView() - " + hashCode());
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogManager2.d("TvChannelsProgramFragment.onDestroy() - " + hashCode());
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(final Message message) {
        // The isAdded and adapter checks keep a late message from touching a detached fragment.
        // The message is passed to super either way.
        if (message.what == getProgramUpdateMessageId() &&
                isAdded() &&
                getAdapter() != null) {
            getAdapter()
                    .notifyDataSetChanged();
            checkProgramsExpiration();
        }
        return super.handleMessage(message);
    }

    @Override
    public void recordEpg(AddRecordingRequest.RecordingType recordingType,
            StorageTypeEnum storageTypeEnum,
            final long epgId,
            final long channelId) {
        LogManager2.d("TvChannelsProgramFragment.recordEpg(" + epgId + ")");

        showProgressTop();
        AddRecordingRequest request = new AddRecordingRequest(epgId,
                channelId,
                recordingType,
                storageTypeEnum,
                new ApiService.CallApiListener<RecordingsResponse>() {
                    @Override
                    public void onApiCallResponse(RecordingsResponse recordingsResponse) {
                        // Invalidates the cached detail for this program so it is fetched fresh
                        // after the recording is added.
                        mApi.invalidateHttpCacheEnty(DetailRequest.getStaticCacheKey(epgId, channelId), true);
                        hideProgress();

                        // If no row matches both epgId and channelId, the index stays 0 and the
                        // first page reloads.
                        int indexOfItem = 0;
                        for (int i = 0; i < getPagedAdapter().getCount(); i++) {
                            ChannelsItem channelsItem = getPagedAdapter().getItem(i);
                            ProgramEpg item = channelsItem.getLive();
                            if (item != null && item.getId() == epgId && item.getChannelId() == channelId) {
                                indexOfItem = i;
                                break;
                            }
                        }

                        AddRecordingRequest.handleResult(getActivity(), recordingsResponse);
                        // Reloads, bypassing the cache, the page that contains the recorded
                        // program, e.g. index 25 reloads at calculateOffset(25).
                        loadData(mPageHelper.calculateOffset(indexOfItem), false);
                    }

                    @Override
                    public void onApiCallConnectionError(ApiService.Error ex) {
                        super.onApiCallConnectionError(ex);
                        handleConnectionError(ex);
                    }

                    @Override
                    public void onApiCallRequestError(ServerApiError e) {
                        super.onApiCallRequestError(e);
                        handleApiError(e);
                    }
                });
        request.setTag(getUniqueTag());
        mApi.callApi(request);
    }

    @Override
    protected String getGAViewString() {
        // ALL, FAVORITE and LIVE each have their own analytics screen name; any other type, such
        // as ARCHIVE, falls back to the base class.
        if (mActiveListType == ListTypeEnum.ALL) {
            return getString(R.string.ga_view_tv_channels_all);
        } else if (mActiveListType == ListTypeEnum.FAVORITE) {
            return getString(R.string.ga_view_tv_channels_favourite);
        }
        if (mActiveListType == ListTypeEnum.LIVE) {
            return getString(R.string.ga_view_tv_channels_live);
        }
        return super.getGAViewString();
    }

}
