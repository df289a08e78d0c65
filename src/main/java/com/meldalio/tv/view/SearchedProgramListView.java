/*
 * Shows one channel's TV schedule for one day as a scrolling list that can be filtered by text,
 * and keeps its scroll position matched to a shared time of day. showProgram loads the day's
 * programs through ApiService, and setData fills the adapter and applies the current filter again.
 * updatePosition then scrolls to the program playing now or to the time held in ProgramService.
 * When scrolling stops, the top program's start time is saved in ProgramService and sent a little
 * later through GlobalMessageService, so lists for other days jump to the same time.
 */
package com.meldalio.tv.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivityFade;
import com.meldalio.tv.adapter.FilterableViewAdapter;
import com.meldalio.tv.api.exception.ServerApiError;
import com.meldalio.tv.api.model.ProgramEpg;
import com.meldalio.tv.api.model.response.EpgResponse;
import com.meldalio.tv.api.request.tv.EpgRequest;
import com.meldalio.tv.api.request.tv.IIDProgramProvider;
import com.meldalio.tv.fragment.tv.ProgramHelper;
import com.meldalio.tv.fragment.tv.TvDetailPagedFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.LanguageService;
import com.meldalio.tv.service.ProgramService;
import com.meldalio.tv.util.TimeIndexer;
import com.meldalio.tv.util.Util;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inloop.android.util.services.GlobalMessageService;
import eu.inmite.android.fw.view.ProgressStatusView;

import java.util.ArrayList;
import java.util.List;

/**
 * It handles the GlobalMessageService messages it listens for while attached to a window.
 */
public class SearchedProgramListView extends FrameLayout implements Handler.Callback {

    private static final int LISTVIEW_POSITION_OFFSET = 13; // offset from top of listview in pixels
    /**
     * Delay in milliseconds before a settled scroll position is sent; a new touch scroll within
     * this delay cancels the waiting message.
     */
    private static final int SCROLL_POSITION_UPDATE_DELAY = 500;
    /**
     * -1 means no channel is loaded; clearData sets it back, and a refresh message is then
     * ignored.
     */
    private long mChannelId = -1;

    private ProgramViewAdapter mAdapter;
    private int mDayOffset;
    /**
     * Holds one less than the index last found playing, so the next search starts just before it;
     * -1 starts from the top.
     */
    private int findActuallyPlayingItemLastResult;
    /**
     * Kept so that setData can apply the same text filter to newly loaded programs.
     */
    private CharSequence currentFilter;

    @Bind(R.id.list)
    ListView vList;
    @Bind(R.id.progress)
    ProgressStatusView vProgress;
    /**
     * True while an EPG request runs; showProgram ignores calls until onFinish or clearData clears
     * it.
     */
    private boolean mRequestInProgress;

    private boolean mScrolling;
    private boolean isAttached;
    private ProgramHelper mProgramHelper;
    private LanguageService mLanguageService;
    /**
     * Start of the shown day in milliseconds, used to turn a program's start into milliseconds
     * from midnight.
     */
    private long mMidninghtTime;
    /**
     * Identifies the running request, so that clearData can cancel it; it is also passed to the
     * detail screen.
     */
    private String mCurrentRequestCacheKey;

    public SearchedProgramListView(Context context) {
        super(context);
    }

    public SearchedProgramListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SearchedProgramListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must run before the fields are used below, since it fills vList and vProgress.
        ButterKnife.bind(this);
        mLanguageService = SL.get(LanguageService.class);
        mAdapter = new ProgramViewAdapter(getContext());
        vList.setAdapter(mAdapter);

        mProgramHelper = new ProgramHelper(getContext());

        vList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Index of the first visible row, updated by onScroll and read when scrolling stops.
            int firstItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    // Only a scroll that began as a touch scroll is reported, and only while
                    // attached and with an adapter.
                    if (mScrolling && view.getAdapter() != null && isAttached && mAdapter != null) {

                        View v = vList.getChildCount() == 0 ? null : vList.getChildAt(0);
                        float f = v == null ? 0.0f : v.getTop();
                        // f is the part of the top row scrolled off the top, as a fraction of its
                        // height: a top of -60 on a 100-pixel row gives 0.6.
                        f = f != 0 ? -f / (float) v.getHeight() : f;

                        // When more than half of the top row is hidden, the next row counts as
                        // first, so at 0.6 firstItem goes up by one.
                        if (f > 0.5) {
                            firstItem++;
                        }

                        LogManager2.d("ProgramListView.onScrollEnd " + firstItem + " (" + f + ")");
                        ProgramEpg program = (ProgramEpg) mAdapter.getItem(firstItem);
                        // If no program exists at that index, mScrolling stays set and the next
                        // idle state tries again.
                        if (program != null) {
                            mScrolling = false;
                            updateStartTime(program.getStartInMillis());
                        }
                    }
                }
                // A new touch scroll cancels any message still waiting from the previous stop.
                if ((scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)) {
                    mScrolling = true;
                    updateStartTimeCancel();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstItem = firstVisibleItem;
            }
        });

        // Opens the detail screen with a copy of the adapter's current items, the clicked position
        // and the request cache key.
        vList.setOnItemClickListener((parent, view, position, id) -> DetailActivityFade.call(getContext(), TvDetailPagedFragment.class,
                TvDetailPagedFragment.getBundle(new ArrayList<IIDProgramProvider>(mAdapter.getCurrentItems()), position, mCurrentRequestCacheKey, false)));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        // Listening only while attached stops the view from reacting to scroll and refresh
        // messages after it has left the window.
        SL.get(GlobalMessageService.class).addListener(R.id.msg_program_scroll_update, this);
        SL.get(GlobalMessageService.class).addListener(R.id.msg_refresh, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
        SL.get(GlobalMessageService.class).removeListener(R.id.msg_program_scroll_update, this);
        SL.get(GlobalMessageService.class).removeListener(R.id.msg_refresh, this);
    }


    /**
     * The completion callback scrolls the list again once the filtered rows are in place.
     */
    public void filter(@Nullable CharSequence charSequence) {
        currentFilter = charSequence;
        mAdapter.getFilter().filter(charSequence, count -> updatePosition());
    }

    /**
     * Cancels the running request by its cache key and resets the guard, so that a new showProgram
     * can start at once; clearing the channel stops msg_refresh from loading again.
     */
    public synchronized void clearData() {
        SL.get(ApiService.class).cancelRequest(mCurrentRequestCacheKey);
        mRequestInProgress = false;
        mAdapter.clear();
        mChannelId = -1;
    }

    /**
     * Loads the channel's programs from the start of the day at dayOffset to the start of the next
     * day. If a request is already running, the call does nothing and its channel and day are
     * dropped.
     */
    public void showProgram(final long channelId, final int dayOffset, final boolean jumpToPlaying) {
        if (!mRequestInProgress) {
            mRequestInProgress = true;

            // Day, midnight and channel are stored before the request, so scroll handling and
            // refresh use the new values.
            mDayOffset = dayOffset;
            mMidninghtTime = mProgramHelper.getMidnigTime(dayOffset);
            mChannelId = channelId;

            vProgress.showProgress(mAdapter.getCount() > 0);
            ApiService api = SL.get(ApiService.class);
            List<Long> channelIdList = new ArrayList<>();
            channelIdList.add(mChannelId);

            final EpgRequest mRequest = new EpgRequest(null,
                    mProgramHelper.getDate(dayOffset).toMillis(false),
                    mProgramHelper.getDate(dayOffset + 1).toMillis(false),
                    new ApiService.CallApiListener<EpgResponse>() {
                        @Override
                        public void onApiCallResponse(EpgResponse response) {
                            // Programs are read for the captured channelId, and setData applies
                            // the current filter again.
                            setData(response.getProgram(channelId));
                            if (jumpToPlaying) {
                                updatePosition();
                            }
                            vProgress.hideAll();
                            // An expired response is still shown, with the top progress indicator
                            // left visible.
                            if (response.isExpiredResponse()) {
                                vProgress.showProgressTop();
                            }
                            // An empty result replaces the progress with the no-data message.
                            if (mAdapter.getCount() == 0) {
                                vProgress.hideAll();
                                vProgress.showError(mLanguageService.getString(R.string.tv_schedule_no_data), 0);
                            }
                        }

                        @Override
                        public void onApiCallRequestError(ServerApiError e) {
                            vProgress.showError(e.getErrorMessage(), e.getResultCode());
                        }

                        @Override
                        public void onApiCallConnectionError(ApiService.Error ex) {
                            vProgress.showError(ex.getMessage(), -1);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Clearing the guard here lets the next showProgram call run after a
                            // success or after either error.
                            mRequestInProgress = false;
                        }
                    });

            // The cache key is taken before the call so that clearData can cancel this request.
            mCurrentRequestCacheKey = mRequest.getCacheKey();
            api.callApi(mRequest);
        }
    }

    /**
     * timeFromMidnigh is in milliseconds from midnight; it is saved in ProgramService, and the
     * list scrolls to the first program starting at or after it on the shown day.
     */
    public void updatePositionToTime(int timeFromMidnigh) {
        SL.get(ProgramService.class).setCurrentTimeFromMidnight(timeFromMidnigh);
        int activeItem = findTimeInProgramList(timeFromMidnigh);
        vList.setSelectionFromTop(activeItem, LISTVIEW_POSITION_OFFSET);
    }

    /**
     * Resets the shared time, then scrolls the way updatePosition chooses.
     */
    public void updatePositionToNow() {
        SL.get(ProgramService.class).resetCurrentTime();
        updatePosition();
    }

    private void updatePosition() {
        SL.get(ProgramService.class).getStartTimeFromMidnight();

        int activeItem;
        int start = SL.get(ProgramService.class).getStartTimeFromMidnight();

        // Today (offset 0) scrolls to the program playing now; other days scroll to the start time
        // stored in ProgramService.
        if (mDayOffset != 0) {
            activeItem = findTimeInProgramList(start);
        } else {
            activeItem = findActuallyPlayingItem();
        }
        vList.setSelectionFromTop(activeItem, LISTVIEW_POSITION_OFFSET);
    }

    /**
     * The adapter is cleared first, so a null list leaves it empty; the stored filter then runs,
     * and its callback scrolls to the current position.
     */
    private void setData(List<ProgramEpg> programs) {
        mAdapter.clear();
        if (programs != null) {
            mAdapter.setData(programs);
        }
        filter(currentFilter);
    }

    /**
     * Returns the index of the first program whose progress is above zero, or -1 when the adapter
     * is empty or no program is found.
     */
    private int findActuallyPlayingItem() {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return -1;
        }
        new ProgramEpg();
        Time actualTime = new Time();
        actualTime.setToNow();
        // The search starts at the stored last result; the index is skipped while it is -1.
        for (int i = findActuallyPlayingItemLastResult; i < mAdapter.getCount(); i++) {
            if (i > -1) {
                ProgramEpg program = mAdapter.getItem(i);
                if (program.getProgress() > 0) {
                    LogManager2.d("DataProvider: Found actual playing item " + i + ", program:" + program);
                    // Storing i - 1 lets the next call find this program again or one after it:
                    // finding index 5 stores 4.
                    findActuallyPlayingItemLastResult = i - 1;
                    return i;
                }
            }
        }

        // Not found after the last result, so try it again from the start
        if (findActuallyPlayingItemLastResult > 0) {
            // A second pass from the top runs only when the first pass did not start at the top;
            // it stores -1, so it cannot repeat.
            findActuallyPlayingItemLastResult = -1;
            return findActuallyPlayingItem();
        } else {
            return -1;
        }
    }

    /**
     * Returns the index of the first program starting at or after msFromMidnight on the shown day,
     * or -1 if there is none or the adapter is empty.
     */
    private int findTimeInProgramList(int msFromMidnight) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return -1;
        }

        Time time = mProgramHelper.getDate(mDayOffset);
        // The offset is set as seconds and normalize moves them into minutes and hours: 5,400,000
        // ms gives 5400 seconds, which becomes one hour thirty minutes.
        time.hour = 0;
        time.second = (msFromMidnight / 1000);
        time.normalize(false);
        long lookTime = time.toMillis(false);

        TimeIndexer timeIndexer = mAdapter.getTimeIndexer();
        long startProgramTime = mAdapter.getItem(0).getStartInMillis();
        // The hour picks a section whose first position is where the scan starts, so programs of
        // earlier hours are skipped rather than scanned from row 0.
        int relativeHour = timeIndexer.getStartHourRelatedToAnotherOne(time.toMillis(false), startProgramTime);

        int index = mAdapter.getPositionForSection(timeIndexer.getSectionNumberForHour(relativeHour));

        int position = -1;
        // Rows with a null program are passed over.
        for (int i = index; i < mAdapter.getCount(); i++) {
            ProgramEpg program = mAdapter.getItem(i);
            if (program != null) {
                if (program.getStartInMillis() >= lookTime) {
                    position = i;
                    break;
                }
            }
        }
        LogManager2.d("ProgramListView.findTimeInProgramList(" + time.hour + ":" + time.minute + "), dayOffser: " + mDayOffset + ", foundPosition: "
                + position);

        return position;
    }


    private void updateStartTime(long startInMillis) {
        // A day has fewer than 86,400,000 milliseconds, which fits in an int.
        int timeFromMidning = (int) (startInMillis - mMidninghtTime);

        GlobalMessageService messageService = SL.get(GlobalMessageService.class);
        // arg1 carries the time from midnight and arg2 the day offset.
        messageService.sendMessageDelayed(
                messageService.obtainMessage(R.id.msg_program_scroll_update, timeFromMidning, mDayOffset),
                SCROLL_POSITION_UPDATE_DELAY
        );

        SL.get(ProgramService.class).setCurrentTimeFromMidnight(timeFromMidning);
    }

    private void updateStartTimeCancel() {
        SL.get(GlobalMessageService.class).removeMessages(R.id.msg_program_scroll_update);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == R.id.msg_program_scroll_update) {
            // Only lists showing another day react, scrolling to the same time of day; a list with
            // the sender's day offset ignores it.
            if (msg.arg2 != mDayOffset) {
                int activeItem = findTimeInProgramList(msg.arg1);
                vList.setSelectionFromTop(activeItem, LISTVIEW_POSITION_OFFSET);
            }
        }
        if (msg.what == R.id.msg_refresh) {
            // A refresh reloads the current channel and day without jumping to the playing
            // program, and only when a channel is loaded.
            if (mChannelId != -1) {
                showProgram(mChannelId, mDayOffset, false);
            }
        }
        // Returning false reports the message as not consumed.
        return false;
    }

    /**
     * Adapter for the program rows that also maps hour sections to list positions through a
     * TimeIndexer, rebuilt whenever the shown list changes.
     */
    private class ProgramViewAdapter extends FilterableViewAdapter<ProgramEpg> implements SectionIndexer {
        private TimeIndexer mIndexer;
        private Filter mProgramFilter;

        public ProgramViewAdapter(Context context) {
            super(context, new ArrayList<ProgramEpg>(), R.layout.item_tv_entity);
            mIndexer = new TimeIndexer(null);
        }

        @Override
        public void replaceData(int position, List<? extends ProgramEpg> newList) {
            super.replaceData(position, newList);
            // The indexer is rebuilt from the new list so section positions match the rows.
            mIndexer.setNewData(newList.toArray(new ProgramEpg[0]));
        }

        @Override
        public Object[] getSections() {
            return mIndexer.getSections();
        }

        @Override
        public int getPositionForSection(int i) {
            return mIndexer.getPositionForSection(i);
        }

        @Override
        public int getSectionForPosition(int i) {
            return mIndexer.getSectionForPosition(i);
        }

        @Override
        protected List<ProgramEpg> getFilteredResults(@NonNull List<ProgramEpg> allItems, @Nullable CharSequence constraint) {
            // Matching ignores case and diacritics and keeps programs whose name contains the
            // text; an empty or null constraint returns allItems itself.
            if (!TextUtils.isEmpty(constraint)) {

                List<ProgramEpg> list = new ArrayList<>();

                for (ProgramEpg epg : allItems) {
                    String name = Util.removeDiakritics(epg.getName()).toLowerCase();
                    String filter = Util.removeDiakritics(constraint.toString()).toLowerCase();
                    if (name.contains(filter)) {
                        list.add(epg);
                    }
                }
                return list;
            } else {
                return allItems;
            }
        }

        @Override
        public Filter getFilter() {
            // The same filter instance is returned on each call, so a newer request replaces a
            // pending one.
            if (mProgramFilter == null) {
                mProgramFilter = new CustomAdapterFilter();
            }
            return mProgramFilter;
        }

        protected class CustomAdapterFilter extends FilterableViewAdapter<ProgramEpg>.AdapterFilter {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                super.publishResults(constraint, results);
                // After filtered results are published, the indexer is rebuilt from the filtered
                // list, so section positions refer to the visible rows.
                mIndexer.setNewData(mList.toArray(new ProgramEpg[0]));
            }
        }

        public TimeIndexer getTimeIndexer() {
            return mIndexer;
        }

        public int getSectionNumberForHour(int relativeHour) {
            return mIndexer.getSectionNumberForHour(relativeHour);
        }
    }
}
