/*
 * Shows one day of TV schedule in a list with a progress and error overlay, either for a single
 * channel or merged across all channels in start-time order. showProgram and showPrograms fetch
 * the day through ApiService, and their callbacks hand the result to setData, which installs a
 * fresh adapter, then optionally scroll to the airing or evening program. When a touch scroll
 * settles, the start time of the top item is broadcast through GlobalMessageService, and
 * handleMessage lets instances showing other days jump to the same time of day. The shared
 * mRequestInProgress flag allows one request at a time and is reset by the request's onFinish or
 * by clearData.
 */
package com.meldalio.tv.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brilevik.view.utils.CalendarUtils;
import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivityFade;
import com.meldalio.tv.adapter.FilterableViewAdapter;
import com.meldalio.tv.api.exception.ServerApiError;
import com.meldalio.tv.api.model.Channel;
import com.meldalio.tv.api.model.ProgramEpg;
import com.meldalio.tv.api.model.response.EpgResponse;
import com.meldalio.tv.api.request.tv.EpgRequest;
import com.meldalio.tv.api.request.tv.IIDProgramProvider;
import com.meldalio.tv.core.ListTypeEnum;
import com.meldalio.tv.fragment.tv.ProgramHelper;
import com.meldalio.tv.fragment.tv.TvDetailPagedFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.LanguageService;
import com.meldalio.tv.service.ProgramService;
import com.meldalio.tv.util.Util;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inloop.android.util.services.GlobalMessageService;
import eu.inmite.android.fw.view.ProgressStatusView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

@Deprecated
public class ProgramListView extends FrameLayout implements Handler.Callback {

	/**
	 * Milliseconds the scroll-sync message waits before delivery; a new touch scroll within this
	 * window removes it, so only a settled position is broadcast.
	 */
	private static final int SCROLL_POSITION_UPDATE_DELAY = 500;
	/**
	 * Pixel distance from the list top at which every setSelectionFromTop call here places the
	 * selected item.
	 */
	private static final int LISTVIEW_POSITION_OFFSET = 13;
	@Bind(R.id.list)
	ListView vList;
	@Bind(R.id.progress)
	ProgressStatusView vProgress;

	LanguageService mLanguageService;

	private ProgramHelper mProgramHelper;
	/**
	 * Day being shown relative to today; 0 makes updatePosition look for the airing program, and
	 * the value travels as arg2 of scroll-sync messages.
	 */
	private int mDayOffset;
	/**
	 * Channel of the single-channel view; -1 means none, is set by showPrograms and clearData, and
	 * stops msg_refresh from reloading.
	 */
	private long mChannelId = -1;
	/**
	 * Last text passed to filter, kept so a later search result is filtered the same way when
	 * setData builds its adapter.
	 */
	private CharSequence currentFilter;
	/**
	 * Base for converting between absolute program start times and offsets within the shown day.
	 */
	private long mMidninghtTime;
	/**
	 * Set when a request starts; while true, showProgram and showPrograms return without doing
	 * anything.
	 */
	boolean mRequestInProgress;
	/**
	 * True from a touch scroll until the scroll end finds an item to report.
	 */
	private boolean mScrolling;
	/**
	 * Index the playing-item search starts from, one below the last hit.
	 */
	private int findActuallyPlayingItemLastResult;
	/**
	 * Key of the latest request, used to cancel it in clearData and handed to the detail screen.
	 */
	private String mCurrentRequestCacheKey;
	private boolean isAttached;


	public ProgramListView(Context context) {
		super(context);
	}

	public ProgramListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(11)
	public ProgramListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Binding has to come before the listeners below, since it fills vList and vProgress.
		ButterKnife.bind(this);
		mLanguageService = SL.get(LanguageService.class);
		mProgramHelper = new ProgramHelper(getContext());
		vList.setOnScrollListener(new AbsListView.OnScrollListener() {

			// First visible index, refreshed by onScroll and read once scrolling stops.
			int firstItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only a scroll that began with a touch, and only while attached with an adapter,
				// is reported when it settles.
				if (scrollState == SCROLL_STATE_IDLE && mScrolling && view.getAdapter() != null && isAttached && vList.getAdapter() != null) {

					View v = vList.getChildCount() == 0 ? null : vList.getChildAt(0);
					float top = v == null ? 0 : v.getTop();
					// fraction of the first visible item scrolled out of view
					float p = top == 0 ? 0 : -top / v.getHeight();
					// Example: top -60 on a 100-pixel row gives p 0.6, so the next row counts as
					// the first item.
					if (p > 0.5) {
						firstItem++;
					}
					LogManager2.d("ProgramListView.onScrollEnd " + firstItem + " (" + p + ")");

					ProgramEpg p2 = (ProgramEpg) vList.getAdapter().getItem(firstItem);
					if (p2 != null) {
						// The flag is cleared only when getItem returns a program, so a failed
						// lookup keeps the scroll pending.
						mScrolling = false;
						updateStartTime(p2.getStartInMillis());
					}
				}

				// A new drag drops any pending sync message, so an intermediate position is never
				// sent.
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					mScrolling = true;
					updateStartTimeCancel();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				firstItem = firstVisibleItem;
			}
		});

		vList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// The detail screen gets a copy of the adapter's current, possibly filtered,
				// items, so the clicked position indexes into that same list.
				DetailActivityFade.call(getContext(), TvDetailPagedFragment.class, TvDetailPagedFragment.getBundle(new ArrayList<IIDProgramProvider>(((FilterableViewAdapter<ProgramEpg>) vList.getAdapter()).getCurrentItems()), position, mCurrentRequestCacheKey, false));
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		isAttached = true;
		// Listeners are added here and removed on detach, so only attached views react to
		// scroll-sync and refresh messages.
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

	public void filter(@Nullable CharSequence charSequence) {
		currentFilter = charSequence;

		// The filter is stored even without an adapter; the search branch of setData applies it
		// later.
		if (vList.getAdapter() != null) {
			((FilterableViewAdapter) vList.getAdapter()).getFilter().filter(charSequence);
		}
	}

	public synchronized void clearData() {
		// Cancelling by cache key and resetting the flag lets the next showProgram or showPrograms
		// start at once instead of being ignored.
		SL.get(ApiService.class).cancelRequest(mCurrentRequestCacheKey);
		mRequestInProgress = false;

		if (vList.getAdapter() != null) {
			((FilterableViewAdapter<ProgramEpg>)vList.getAdapter()).clear();
		}

		mChannelId = -1;
	}

	/**
	 * Loads day dayOffset for one channel; the request window runs from the date for dayOffset to
	 * the date for dayOffset + 1, in milliseconds.
	 */
	public void showProgram(final long channelId, int dayOffset, final boolean jumpToPlaying) {
		if (!mRequestInProgress) {
			mRequestInProgress = true;
			mDayOffset = dayOffset;
			mMidninghtTime = mProgramHelper.getMidnigTime(dayOffset);
			mChannelId = channelId;
			// Shows progress when no adapter exists yet or the current one has items.
			vProgress.showProgress(vList.getAdapter() == null || vList.getAdapter().getCount() > 0 && vList.getAdapter() != null);

			ApiService mService = SL.get(ApiService.class);
			List<Long> mChannelList = new ArrayList<>();
			mChannelList.add(mChannelId);
			EpgRequest mRequest = new EpgRequest(mChannelList, mProgramHelper.getDate(dayOffset).toMillis(false), mProgramHelper.getDate(dayOffset + 1).toMillis(false), new ApiService.CallApiListener<EpgResponse>() {

				@Override
				public void onApiCallResponse(EpgResponse response) {
					// setData always installs a new adapter, so the count check below never sees a
					// null adapter.
					setData(response.getProgram(channelId), false);
					if (jumpToPlaying) {
						updatePosition();
					}
					vProgress.hideAll();
					// An expired response still shows its data, with a top progress indicator
					// added.
					if (response.isExpiredResponse()) {
						vProgress.showProgressTop();
					}
					// An empty day replaces any indicator with the no-data message.
					if (vList.getAdapter().getCount() == 0) {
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
					// Clearing here reopens showProgram and showPrograms whatever the outcome of
					// the call.
					mRequestInProgress = false;
				}
			});
			// The key is stored before the call so clearData can cancel a request that is still
			// running.
			mCurrentRequestCacheKey = mRequest.getCacheKey();
			mService.callApi(mRequest);
		}
	}


	/**
	 * Loads the day for all channels via ListTypeEnum.ALL and shows them as one search-style list;
	 * mChannelId becomes -1 so msg_refresh does not reload it.
	 */
	public void showPrograms(List<Long> channelId, int dayOffset, final boolean jumpToPlaying) {
		if (!mRequestInProgress) {
			mRequestInProgress = true;
			mDayOffset = dayOffset;
			mMidninghtTime = mProgramHelper.getMidnigTime(dayOffset);
			mChannelId = -1;
			vProgress.showProgress(vList.getAdapter() == null || vList.getAdapter().getCount() > 0 && vList.getAdapter() != null);


			ApiService mService = SL.get(ApiService.class);
			EpgRequest mRequest = new EpgRequest(ListTypeEnum.ALL, mProgramHelper.getDate(dayOffset).toMillis(false), mProgramHelper.getDate(dayOffset + 1).toMillis(false), 0, new ApiService.CallApiListener<EpgResponse>() {

				@Override
				public void onApiCallResponse(EpgResponse response) {
					List<ProgramEpg> result = new ArrayList<>();
					for (Map.Entry<Channel, List<ProgramEpg>> entry : response.getChannelsProgram().entrySet()) {

						for (ProgramEpg epg :entry.getValue()) {
							// Each program gets its channel's logo, since the merged list no
							// longer groups by channel.
							epg.setLogoUrl(entry.getKey().getLogoUrl());
						}
						result.addAll(entry.getValue());
					}
					// Sorts by start time so programs of all channels interleave, e.g. 18:00 on
					// one channel before 18:30 on another.
					Collections.sort(result, (lhs, rhs) -> Long.valueOf(lhs.getStartInMillis()).compareTo(Long.valueOf(rhs.getStartInMillis())));

					setData(result, true);
					if (jumpToPlaying) {
						updatePosition();
					}
					vProgress.hideAll();
					if (response.isExpiredResponse()) {
						vProgress.showProgressTop();
					}
					if (vList.getAdapter().getCount() == 0) {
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
					mRequestInProgress = false;
				}
			});
			mCurrentRequestCacheKey = mRequest.getCacheKey();
			mService.callApi(mRequest);
		}
	}


	/**
	 * Scrolls to the program covering the midnight base plus timeFromMidnigh and stores that
	 * offset in ProgramService.
	 */
	public void updatePositionToTime(int timeFromMidnigh) {
		SL.get(ProgramService.class).setCurrentTimeFromMidnight(timeFromMidnigh);
		int activeItem = findTimeInProgramList(mMidninghtTime + timeFromMidnigh);
		vList.setSelectionFromTop(activeItem, LISTVIEW_POSITION_OFFSET);
	}

	public void updatePositionToNow() {
		SL.get(ProgramService.class).resetCurrentTime();
		updatePosition();
	}

	/**
	 * For other days it targets the time produced by setting the HOUR field to 20 on that day's
	 * date; for today it targets the first program with positive progress from the saved search
	 * start.
	 */
	final void updatePosition() {
		int activeItem;
		long timeFromMidnight = SL.get(ProgramService.class).getStartTimeFromMidnight();
		timeFromMidnight = SL.get(ProgramService.class).getStartTimeFromMidnight();
		if (mDayOffset != 0) {   // Not today
			Date date = CalendarUtils.addDays(CalendarUtils.normalize(new Date()), mDayOffset);
			Calendar calendar = CalendarUtils.toCalendar(date);
			calendar.set(Calendar.HOUR, 20);
			activeItem = findTimeInProgramList(calendar.getTimeInMillis());
		} else {
			activeItem = findActuallyPlayingItem();
		}
		vList.setSelectionFromTop(activeItem, LISTVIEW_POSITION_OFFSET);
	}

	/**
	 * Replaces the adapter rather than refilling it, clearing the old one first. search selects
	 * the search layout and applies currentFilter, while the per-channel adapter is built
	 * unfiltered; a null list yields an empty adapter.
	 */
	final void setData(List<ProgramEpg> programs, boolean search) {
		if (vList.getAdapter() != null) {
			((FilterableViewAdapter<ProgramEpg>) vList.getAdapter()).clear();
		}

		if (!search) {
			ProgramViewAdapter adapter = new ProgramViewAdapter(getContext());
			if (programs != null) {
				adapter.setData(programs);
			}
			vList.setAdapter(adapter);
		} else {
			SearchProgramViewAdapter adapter = new SearchProgramViewAdapter(getContext());
			if (programs != null) {
				adapter.setFilteredData(programs, currentFilter);
			}
			vList.setAdapter(adapter);
		}
	}

	/**
	 * Returns the first index from the saved start whose program has getProgress() above 0, or -1.
	 * If that scan finds nothing and started above 0, it rescans from -1, where the i > -1 check
	 * skips the negative index. Example: a hit at 5 saves 4, so the next call starts at 4 and
	 * reaches the program at 6 once its predecessor has ended.
	 */
	private int findActuallyPlayingItem() {
		int result1 = -1;

		if (vList.getAdapter() != null && vList.getAdapter().getCount() != 0) {
			ProgramEpg result2 = new ProgramEpg();
			Time actualTime = new Time();
			actualTime.setToNow();

			while (true) { // looping around 0
				for (int i = this.findActuallyPlayingItemLastResult; i < vList.getAdapter().getCount(); ++i) {
					if (i > -1) {
						ProgramEpg program = (ProgramEpg) vList.getAdapter().getItem(i);
						if (program.getProgress() > 0) {
							result1 = i;
							LogManager2.d("DataProvider: Found actual playing item " + i + ", program:" + program);
							this.findActuallyPlayingItemLastResult = i - 1;
							return result1;
						}
					}
				}

				if (this.findActuallyPlayingItemLastResult <= 0) {
					break;
				}

				this.findActuallyPlayingItemLastResult = -1;
			}
		}

		return result1;
	}



	/**
	 * Returns the first program starting exactly at the given absolute time or spanning it, 0 when
	 * none does, and -1 without items; e.g. 20:15 matches a 20:00 to 21:00 program.
	 */
	private int findTimeInProgramList(long msFromMidnight) {
		if (vList.getAdapter() == null || vList.getAdapter().getCount() == 0) {
			return -1;
		}
		for(int i = 0; i < vList.getAdapter().getCount(); i++) {
			ProgramEpg epg = (ProgramEpg) vList.getAdapter().getItem(i);

			if (epg.getStartInMillis() == msFromMidnight || (epg.getStartInMillis() < msFromMidnight && epg.getEndInMillis() > msFromMidnight)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Converts the absolute start to an offset within the day, e.g. a start two hours after the
	 * midnight base gives 7200000, and sends it delayed with the day offset as arg2.
	 */
	private void updateStartTime(long startInMillis) {
		// Notify other views that date was changed
		int timeFromMidning = (int)(startInMillis - mMidninghtTime);
		{
			GlobalMessageService messageService = SL.get(GlobalMessageService.class);
			messageService.sendMessageDelayed(messageService.obtainMessage(R.id.msg_program_scroll_update, timeFromMidning, mDayOffset), SCROLL_POSITION_UPDATE_DELAY);
		}
		// Notify other views that actual time needs to be changed
		SL.get(ProgramService.class).setCurrentTimeFromMidnight(timeFromMidning);
	}

	private void updateStartTimeCancel() {
		SL.get(GlobalMessageService.class).removeMessages(R.id.msg_program_scroll_update);
	}

	/**
	 * A scroll message moves only instances on a different day to the same time of day, so the
	 * sender and same-day views stay put. Refresh reloads only a single-channel view, without
	 * jumping. Returning false leaves the message not marked as handled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Sync scroll positions
		if (msg.what == R.id.msg_program_scroll_update) {
			if (msg.arg2 != mDayOffset) {
				int activeItem = findTimeInProgramList(mMidninghtTime + msg.arg1);
				vList.setSelectionFromTop(activeItem, LISTVIEW_POSITION_OFFSET);
			}
		}

		if (msg.what == R.id.msg_refresh) {
			if (mChannelId != -1) {
				showProgram(mChannelId,mDayOffset,false);
			}
		}
		return false;
	}

	/**
	 * Per-channel adapter; the search adapter below differs only in its item layout.
	 */
	private class ProgramViewAdapter extends FilterableViewAdapter<ProgramEpg> {
		ProgramViewAdapter(Context context) {
			super(context, new ArrayList<>(), R.layout.item_tv_entity);
		}

		@Override
		protected List<ProgramEpg> getFilteredResults(@NonNull List<ProgramEpg> allItems, @Nullable CharSequence constraint) {

			List<ProgramEpg> result;
			// An empty or null constraint returns allItems itself; otherwise name and constraint
			// both go through lower-casing and Util.removeDiakritics and are matched as a
			// substring.
			if (!TextUtils.isEmpty(constraint)) {
				result = new ArrayList<>();
				for (ProgramEpg epg : allItems) {
					String name = Util.removeDiakritics(epg.getName().toLowerCase()).toLowerCase();
					String filter = Util.removeDiakritics(constraint.toString().toLowerCase()).toLowerCase();
					if (name.contains(filter)) {
						result.add(epg);
					}
				}
				return result;
			} else {
				result = allItems;
			}
			return result;
		}
	}

	private class SearchProgramViewAdapter extends FilterableViewAdapter<ProgramEpg> {
		SearchProgramViewAdapter(Context context) {
			super(context, new ArrayList<>(), R.layout.item_tv_entity_search);
		}

		@Override
		protected List<ProgramEpg> getFilteredResults(@NonNull List<ProgramEpg> allItems, @Nullable CharSequence constraint) {
			List<ProgramEpg> result;
			// Same matching as ProgramViewAdapter, applied to the merged all-channel list.
			if (!TextUtils.isEmpty(constraint)) {
				result = new ArrayList<>();
				for (ProgramEpg epg : allItems) {
					String name = Util.removeDiakritics(epg.getName().toLowerCase()).toLowerCase();
					String filter = Util.removeDiakritics(constraint.toString().toLowerCase()).toLowerCase();
					if (name.contains(filter)) {
						result.add(epg);
					}
				}
				return result;
			} else {
				result = allItems;
			}
			return result;
		}
	}
}
