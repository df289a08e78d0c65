/*
 * Shows one channel's program as a tabbed pager of days, with a toolbar spinner for switching
 * channels and, in archive mode, a calendar dialog for choosing the day. onCreate reads the
 * channel, list type and archive date from the arguments built by getBundle. onViewCreated binds
 * the views, adds the search child fragment and calls setupAbSpinner, which seeds the spinner with
 * the current channel and starts loadChannels. Only when that request answers are the spinner
 * filled and setupViewPager run. The shown day is shared through ProgramService's current day
 * offset, written by setPrimaryItem and read when the pager is set up.
 */
package com.meldalio.tv.fragment.tv;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivityFade;
import com.meldalio.tv.activity.SearchActivity;
import com.meldalio.tv.adapter.ViewPagerAdapter;
import com.meldalio.tv.api.model.ChannelsBrief;
import com.meldalio.tv.api.model.response.ChannelsBriefResponse;
import com.meldalio.tv.api.request.tv.ChannelsBriefRequest;
import com.meldalio.tv.archive.ArchiveCalendarContract;
import com.meldalio.tv.archive.ArchiveCalendarDialogFragment;
import com.meldalio.tv.core.DataLoadStateEnum;
import com.meldalio.tv.core.ListTypeEnum;
import com.meldalio.tv.fragment.parent.ProjectBaseFragment;
import com.meldalio.tv.player.PlayerActivity;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ProgramService;
import com.meldalio.tv.tv.searchlast.SearchLastProgramFragment;
import com.meldalio.tv.util.ViewUtils;
import com.meldalio.tv.view.ChannelLogoView;
import com.meldalio.tv.view.ProgramListView;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inloop.android.util.services.GlobalMessageService;
import eu.inmite.android.fw.IRefreshable;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

@Deprecated
public class TVChannelAllDayProgramFragment extends ProjectBaseFragment implements IRefreshable, ArchiveCalendarContract.Listener {

	/**
	 * Keys for saved instance state; the archive date key is also used for the argument of the
	 * same meaning.
	 */
	private static final String ARG_ARCHIVE_DIALOG_SEEN = "arg_archive_dialog_seen";
	private static final String ARG_ARCHIVE_DATE = "arg_archive_date";
	public static final String ARG_CHANNEL = "channel";
	public static final String ARG_SERIALIZABLE_LIST_TYPE = "list_type";

	/**
	 * When false, a non-archive list opened in landscape closes its activity in onCreate.
	 */
	public static final String ARG_BOOLEAN_ALLOW_TABLET_HORIZONTAL = "allow_tablet_horizontal";
	/**
	 * Request code passed to the calendar dialog so its answer reaches this fragment.
	 */
	private static final int REQUEST_ARCHIVE_DIALOG = 1;

	@Bind(R.id.content)
	View content;
	@Bind(R.id.searchFrameLayout)
	FrameLayout frameLayout;
    @Bind(R.id.swipey_tabs)
    TabLayout vSwipeyTabs;

	@Bind(R.id.pager)
	ViewPager vPager;

	private ChannelDropdownAdapters mDropdownAdapter;
	private Spinner mSpinner;
	private ChannelsBrief mChannel;
	private ListTypeEnum mListType;

	/**
	 * Day chosen in archive mode; null until given in the arguments or picked in the calendar
	 * dialog, and kept across recreation through onSaveInstanceState.
	 */
	@Nullable
	private Date archiveDate;

	private List<ChannelsBrief> channels;
	/**
	 * True once the calendar dialog was answered either way; stops onResume from opening it again.
	 */
	private boolean archiveDialogSeen;
	private ArchiveCalendarDialogFragment calendarDialogFragment;

	public static Bundle getBundle(ChannelsBrief channel,
			ListTypeEnum listType) {
		return getBundle(channel, listType, false);
	}

	public static Bundle getBundle(ChannelsBrief channel,
			ListTypeEnum listType, boolean allowTabletHorizontal) {
		return getBundle(channel, listType, allowTabletHorizontal, null);
	}

	/**
	 * Builds the arguments onCreate expects; the two shorter overloads pass false for tablet
	 * horizontal and a null archive date.
	 */
	public static Bundle getBundle(@NonNull ChannelsBrief channel,
			@NonNull ListTypeEnum listType, boolean allowTabletHorizontal,
			@Nullable Date archiveDate) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(ARG_CHANNEL, channel);
		bundle.putSerializable(ARG_SERIALIZABLE_LIST_TYPE, listType);
		bundle.putBoolean(ARG_BOOLEAN_ALLOW_TABLET_HORIZONTAL,
				allowTabletHorizontal);
		bundle.putSerializable(ARG_ARCHIVE_DATE, archiveDate);
		return bundle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mChannel = (ChannelsBrief) getArguments().getSerializable(ARG_CHANNEL);
		mListType = (ListTypeEnum) getArguments().getSerializable(
				ARG_SERIALIZABLE_LIST_TYPE);
        archiveDate = (Date) getArguments().getSerializable(ARG_ARCHIVE_DATE);

		super.onCreate(savedInstanceState);

		boolean horizontalAllowed = getArguments().getBoolean(
				ARG_BOOLEAN_ALLOW_TABLET_HORIZONTAL);

		// Outside archive mode, landscape without permission hands the channel to ProgramService
		// and closes the activity. The day offset is then reset to 0, so setupViewPager starts on
		// page 7, today.
		if (!ListTypeEnum.ARCHIVE.equals(mListType)) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
					&& !horizontalAllowed) {
				SL.get(ProgramService.class).rememberOpenedChannelProgram(
						mChannel);
				getProjectActivity().finish();
			}

			SL.get(ProgramService.class).setCurrentDayOffset(0);
		}

		// After recreation the saved date replaces the one from the arguments, so a date picked in
		// the dialog survives rotation.
		if (savedInstanceState == null) {
			archiveDialogSeen = false;
        } else {
			archiveDialogSeen = savedInstanceState.getBoolean(
					ARG_ARCHIVE_DIALOG_SEEN, false);

			archiveDate = (Date) savedInstanceState.getSerializable(ARG_ARCHIVE_DATE);
        }

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean(ARG_ARCHIVE_DIALOG_SEEN, archiveDialogSeen);
        outState.putSerializable(ARG_ARCHIVE_DATE, archiveDate);
    }

	@Override
	public void onStart() {
		LogManager2.d("ChannelsCurrentProgramFragment.onStart() - "
				+ hashCode());
		super.onStart();
		setTitle(null);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// Lets onCreateOptionsMenu add the search and play items.
		setHasOptionsMenu(true);
		View view = createView(R.layout.fragment_channel_program);
		mSpinner = ViewUtils.createSpinner(getProjectActivity(), Gravity.LEFT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mSpinner.setDropDownWidth(ListPopupWindow.WRAP_CONTENT);
		}

		// The spinner goes into the activity's toolbar rather than this layout, so onDestroyView
		// must remove it or each recreation would add another.
		getProjectActivity().getToolbar().addView(mSpinner);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.bind(this, view);

        // Scrollable mode fits the 8 or 19 day tabs.
        vSwipeyTabs.setTabMode(TabLayout.MODE_SCROLLABLE);

		setupAbSpinner();

		// The child fragment manager restores an existing search fragment after recreation; adding
		// one only when none is found avoids a second copy.
		Fragment page = getChildFragmentManager().findFragmentById(
				R.id.searchFrameLayout);
		if (page == null) {
			page = SearchLastProgramFragment.newInstance();

			getChildFragmentManager().beginTransaction()
					.add(R.id.searchFrameLayout, page).commit();
		}

		// Keeps three days on each side of the shown page attached.
		vPager.setOffscreenPageLimit(3);

		SL.get(GlobalMessageService.class).sendEmptyMessage(R.id.msg_refresh);
		// Retries the channel request only when the load state reports it was interrupted;
		// loadChannels itself does nothing while a load is running.
		if (getFirstLoadState() == DataLoadStateEnum.STATE_INTERRUPTED) {
			loadChannels();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.tv_allday_channel, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.menu_search:
			SearchActivity.call(getActivity(),
					SearchActivity.CategoryTypeEnum.TV);
			handled = true;
			break;
		// Playback starts only after checkLogin passes, but the item counts as handled either way.
		case R.id.menu_play: {
			if (getProjectActivity().checkLogin()) {
				PlayerActivity.callLive(getActivity(), mChannel.getChannelId(),
						false);
			}
			handled = true;
		}
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The dialog appears only in archive mode, with no date yet, no earlier answer and none
		// still showing. Both dialog callbacks set archiveDialogSeen, so it does not reappear on
		// every resume.
		if (archiveDate == null && ListTypeEnum.ARCHIVE.equals(mListType)
				&& !archiveDialogSeen && !ArchiveCalendarDialogFragment.isShowing(calendarDialogFragment)) {

            calendarDialogFragment = ArchiveCalendarDialogFragment.showDialog(new ArchiveCalendarContract.Model(null), this, REQUEST_ARCHIVE_DIALOG);
        }
	}

	@Override
	public void onStop() {
		LogManager2.d("ChannelsCurrentProgramFragment.onStop()");
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		LogManager2.d("ChannelsCurrentProgramFragment.onDestroyView() - "
				+ hashCode());
		// Undoes the toolbar addView made in onCreateView.
		if (mSpinner != null) {
			getProjectActivity().getToolbar().removeView(mSpinner);
		}
		if (calendarDialogFragment != null) {
		}

		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		LogManager2.d("ChannelsCurrentProgramFragment.onDestroy() - "
				+ hashCode());
		super.onDestroy();
	}

	@Override
	public boolean onBackPressed(boolean fromActionbar) {
		// Leaving the screen clears the channel remembered in ProgramService.
		SL.get(ProgramService.class).rememberOpenedChannelProgram(null);
		return super.onBackPressed(fromActionbar);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Opens the detail only while attached, since it needs the activity; the message is always
		// passed on to the parent handler.
		if (msg.what == R.id.msg_open_tv_detail && isAdded()) {
            DetailActivityFade.call(getProjectActivity(), TVDetailFragment.class, msg.getData());
		}
		return super.handleMessage(msg);
	}

	@Override
	public void refresh() {
		loadData();
	}

	@Override
	protected String getGAViewString() {
		return getString(R.string.ga_view_tv_program);
	}

	private void setupAbSpinner() {
		ActionBar actionBar = getProjectActivity().getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);

		mDropdownAdapter = new ChannelDropdownAdapters(getProjectActivity()
				.getToolbar().getContext());
		mDropdownAdapter
				.setDropDownViewResource(R.layout.spinner_channel_drop);
		mDropdownAdapter.add(mChannel);
		// Until loadChannels answers, the spinner holds only the current channel.
		mSpinner.setAdapter(mDropdownAdapter);

		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				final ChannelsBrief item = mDropdownAdapter.getItem(position);
				// Selecting the channel already shown does nothing, which also covers the
				// setSelection made in loadChannels. Archive mode switches to TVProgramFragment
				// for the archive date; other modes replace this fragment with a new one for the
				// chosen channel, keeping the list type and horizontal flag.
				if (item.getChannelId() != mChannel.getChannelId()) {
					if (ListTypeEnum.ARCHIVE.equals(mListType)) {
						getProjectActivity().replaceFragment(
								TVProgramFragment.class,
								TVProgramFragment.getArgs(item, archiveDate,
										true), false);
					} else {
						getProjectActivity().replaceFragment(
								TVChannelAllDayProgramFragment.class,
								getBundle(item, mListType, getArguments().getBoolean(
										ARG_BOOLEAN_ALLOW_TABLET_HORIZONTAL)), false);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		// Starts the full channel load; the pager gets no adapter until it answers.
		loadChannels();
	}

	private void loadChannels() {
		// The load state keeps a second request from starting while one is running.
		if (getFirstLoadState() != DataLoadStateEnum.STATE_LOADING) {
			setFirstLoadStatus(DataLoadStateEnum.STATE_LOADING);
			ChannelsBriefRequest request = new ChannelsBriefRequest(mListType,
					new ApiService.CallApiListener<ChannelsBriefResponse>() {
						@Override
						public void onApiCallResponse(
								ChannelsBriefResponse response) {
							// The answer may arrive after the fragment has left its activity; it
							// is then dropped.
							if (getProjectActivity() == null) {
								return;
							}
							channels = response.getItems();
							// With notifications off, clear and addAll do not each refresh the
							// spinner; a single notifyDataSetChanged follows below.
							mDropdownAdapter.setNotifyOnChange(false);
							mDropdownAdapter.clear();
							mDropdownAdapter.addAll(response.getItems());

							// Selects the current channel's row, e.g. index 2 if it is third in
							// the sorted list; if it is absent, the selection stays as it was.
							for (int i = 0; i < response.getItems().size(); i++) {
								if (response.getItems().get(i).getChannelId() == mChannel
										.getChannelId()) {
									mSpinner.setSelection(i);
									break;
								}
							}

							mDropdownAdapter.setNotifyOnChange(true);
							mDropdownAdapter.notifyDataSetChanged();

							setFirstLoadStatus(DataLoadStateEnum.STATE_FINISHED);

							// The pager is built only after the channels arrive.
							setupViewPager();
						}
					});
			request.setSortResponse(true);
			request.setTag(getUniqueTag());
			mApi.callApi(request);
		}
	}

	private void setupViewPager() {

		final int initOffset = SL.get(ProgramService.class).getCurrentDayOffset();

		vPager.setAdapter(new ProgramListViewPagerAdapter(mContext));

		LogManager2.i("ChannelAllDayProgramFragment.setupViewPager() - initOffset: " + initOffset);

		vSwipeyTabs.setupWithViewPager(vPager);

		// Archive pages are placed by ProgramService from the date; without a date the pager stays
		// on page 0 until onArchiveCalendarPicked moves it. Other modes add 7 to the stored
		// offset, so offset 0 is page 7 and offset -2 is page 5.
		if (ListTypeEnum.ARCHIVE.equals(mListType)) {
			if (archiveDate != null) {
                vPager.setCurrentItem(SL.get(ProgramService.class).getAdapterOffset(archiveDate));
			}
		} else {
			vPager.setCurrentItem(initOffset + 7);
		}

		vPager.setPageMargin((int) getResources().getDimension(R.dimen.viewpager_divider_width));
		// A failure to set the divider drawable is logged instead of stopping setup.
		try {
			vPager.setPageMarginDrawable(R.drawable.pager_divider);
		} catch (Exception ex) {
			LogManager2.e("Load R.drawable.divider_page_view failed. Why?", ex);
		}
	}

	private void loadData() {
		LogManager2.d("ChannelsCurrentProgramFragment.loadData");
	}

	/**
	 * Closed spinner rows show the channel name; dropdown rows add the logo. Both reuse a recycled
	 * row when one is given.
	 */
	public static class ChannelDropdownAdapters extends ArrayAdapter<ChannelsBrief> {

		private final LayoutInflater mInflater;

		public ChannelDropdownAdapters(Context context) {
			super(context, R.layout.spinner_channel);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.spinner_channel,
						parent, false);
			}
			((TextView) convertView.findViewById(R.id.textView))
					.setText(getItem(position).getName());
			return convertView;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.spinner_channel_drop,
						parent, false);
			}

			final ChannelsBrief item = getItem(position);
			ChannelLogoView channelLogoView = (ChannelLogoView) convertView
					.findViewById(R.id.channelLogoView);
			channelLogoView.setChannel(item.getName(), item.getLogoUrl());

			TextView title = ((TextView) convertView.findViewById(R.id.title));
			title.setText(item.getName());
			return convertView;
		}

	}

	/**
	 * Builds one ProgramListView per day, where page position minus 7 is the day offset, so page 7
	 * is today. Views the pager removes are pooled and reused.
	 */
	public class ProgramListViewPagerAdapter extends ViewPagerAdapter {

		private Queue<ProgramListView> mPool = new LinkedList<>();
		private final ProgramHelper ps;
		private Bundle mBundle;

		public ProgramListViewPagerAdapter(Context context) {
			ps = new ProgramHelper(context);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// A pooled view is cleared before showProgram loads the new day into it; an empty pool
			// means inflating a fresh one.
			ProgramListView vg = mPool.poll();
			if (vg == null) {
				vg = (ProgramListView) LayoutInflater.from(getProjectActivity())
						.inflate(R.layout.view_channel_program_list, container, false);
			} else {
				vg.clearData();
			}
			container.addView(vg);

			vg.showProgram(mChannel.getChannelId(), position - 7, true);

			attachTag(vg, position);

			return vg;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ProgramListView vg = (ProgramListView) object;
			container.removeView(vg);
			// Returned to the pool for the next instantiateItem.
			mPool.add(vg);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
			// Records the shown day in ProgramService, e.g. page 9 stores offset 2, which
			// setupViewPager reads on the next build.
			SL.get(ProgramService.class).setCurrentDayOffset(position - 7);
		}

		@Override
		public int getCount() {
			// Archive mode has 8 pages, offsets -7 to 0; other modes have 19, offsets -7 to 11.
			return ListTypeEnum.ARCHIVE.equals(mListType) ? (
			Math.abs(-7) + 1) : 19;
		}

		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself, so identity is the match.
			return view == object;
		}

		@Override
        public CharSequence getPageTitle(int position) {
			// Offsets -1, 0 and 1 get a day name, others a date; e.g. page 3 is offset -4 and
			// shows a date.
			position -= 7;
			if (position >= -1 && position <= 1) {
				return ps.getPrintableWeekName(position);
			} else {
				return ps.getPrintableDate(position);
			}
		}
	}

	@Override
	public void onArchiveCalendarPicked(Date date) {
        // Moves to the picked day and stores it, so onResume won't show the dialog again and the
        // date is saved with the instance state.
        vPager.setCurrentItem(SL.get(ProgramService.class).getAdapterOffset(date));
        archiveDialogSeen = true;
		this.archiveDate = date;
	}

	@Override
	public void onArchiveCalendarCanceled() {
		// Cancellation is broadcast through GlobalMessageService for other handlers, and still
		// counts as seen so the dialog stays closed.
		Message msg = SL.get(GlobalMessageService.class).getHandler()
				.obtainMessage(R.id.msg_archive_calendar_canceled);
		SL.get(GlobalMessageService.class).sendMessage(msg);
		archiveDialogSeen = true;
	}
}
