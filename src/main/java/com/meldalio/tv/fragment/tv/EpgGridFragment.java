/*
 * Shows a program guide as a two-way scrolling grid: rows are channels, columns are programs
 * placed on a minute raster across one day. loadData requests one page of channels for the active
 * group (the static TVProgramFragment.sActiveGroupId) and day, and feeds the response into
 * EpgGridAdapter.setProgram. When a row header beyond the loaded channels is bound, the adapter
 * calls back into loadData, which fetches further pages. The day offset, scroll time and top
 * channel live in ProgramService: onPause writes them and onCreate and onCreateOptionsMenu read
 * them back. A selected cell opens TVDetailFragment in an end-side drawer, and closing that drawer
 * clears the selection.
 */
package com.meldalio.tv.fragment.tv;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.BuildConfig;
import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.ProjectBaseActivity;
import com.meldalio.tv.activity.SearchActivity;
import com.meldalio.tv.activity.TutorialActivity;
import com.meldalio.tv.adapter.MainSpinnerAdapter;
import com.meldalio.tv.analytics.tvprogram.TVProgramEvent;
import com.meldalio.tv.analytics.tvprogram.TVProgramSelectTime;
import com.meldalio.tv.analytics.tvprogram.TVProgramSelectType;
import com.meldalio.tv.api.model.Channel;
import com.meldalio.tv.api.model.ProgramEpg;
import com.meldalio.tv.api.model.response.EpgResponse;
import com.meldalio.tv.api.request.tv.EpgRequest;
import com.meldalio.tv.archive.ArchiveCalendarContract;
import com.meldalio.tv.archive.ArchiveCalendarDialogFragment;
import com.meldalio.tv.core.DataLoadStateEnum;
import com.meldalio.tv.core.ListTypeEnum;
import com.meldalio.tv.fragment.IActiveDetail;
import com.meldalio.tv.fragment.parent.ProjectBaseFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.ProgramService;
import com.meldalio.tv.util.PageHelper;
import com.meldalio.tv.util.ViewUtils;
import com.meldalio.tv.view.DetailDrawer;
import com.meldalio.tv.view.GridChannelHeader;
import com.meldalio.tv.view.ProgramGridView;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inloop.android.util.services.GlobalMessageService;
import eu.inloop.android.util.utils.UIUtils;
import eu.inmite.android.fw.helper.GAHelper;
import eu.inmite.android.fw.view.scrollgrid.ScrollGrid;
import eu.inmite.android.fw.view.scrollgrid.ScrollGridAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpgGridFragment extends ProjectBaseFragment implements IActiveDetail, ArchiveCalendarContract.Listener {

    /**
     * Request code handed to the archive calendar dialog so its result comes back to this
     * fragment's listener methods.
     */
    private static final int REQUEST_ARCHIVE_DIALOG = 1;
    private static final String ARG_ARCHIVE_DIALOG_SEEN = "arg_archive_dialog_seen";

    /**
     * Turns the row index reported by the adapter into the start position sent with each EPG
     * request.
     */
    private final PageHelper mPageHelper = new PageHelper();
    private static final String ARG_ARCHIVE = "arg_archive";
    private Spinner mTypeSpinner;
    @Bind(R.id.detail_drawer_layout)
    DetailDrawer vDetailDrawerLayout;
    @Bind(R.id.grid)
    ScrollGrid vGrid;
    private Button morning;
    private Button now;
    private Button afternoon;
    private Button evening;
    private View buttonView;
    private EpgGridAdapter mAdapter;
    /**
     * Local midnight of the shown day in epoch milliseconds, set by changeDayOffset. Every "time
     * from midnight" value in this class is relative to it.
     */
    private long mDayStartTime;
    /**
     * Group of the last successful response. It stays null until the first response, so
     * handleLoadData always loads at least once.
     */
    private ListTypeEnum mActiveLoadedGroupId = null;
    private ProgramHelper mHelper;
    /**
     * Day relative to today. The day spinner uses position = offset + 7, so offset 0 is position
     * 7.
     */
    private int mDayOffset = 0;
    private Spinner vDaySwitchSpinner;
    private ArchiveCalendarDialogFragment calendarDialogFragment;
    /**
     * Saved in the instance state, so a rotation after the user picked or cancelled does not show
     * the archive calendar again.
     */
    private boolean archiveDialogSeen;


    /**
     * Builds the arguments that isArchive reads back; true switches the fragment into archive
     * mode.
     */
    public static Bundle getArguments(boolean isArchive) {
        Bundle args = new Bundle(1);
        args.putBoolean(ARG_ARCHIVE, isArchive);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Built first because changeDayOffset further down needs it to compute the day's midnight.
        mHelper = new ProgramHelper(mContext);
        super.onCreate(savedInstanceState);
        // The static group id is shared with TVProgramFragment. A leftover ARCHIVE group, or no
        // group at all, is replaced by FAVORITE for logged-in users and LIVE otherwise.
        if (!isArchive()) {
            if (TVProgramFragment.sActiveGroupId == null || ListTypeEnum.ARCHIVE.equals(TVProgramFragment.sActiveGroupId)) {
                if (SL.get(AppSettingsService.class).isLoggedIn()) {
                    TVProgramFragment.sActiveGroupId = ListTypeEnum.FAVORITE;
                } else {
                    TVProgramFragment.sActiveGroupId = ListTypeEnum.LIVE;
                }
            }
            // Resumes on the day the user last viewed, as stored in ProgramService.
            changeDayOffset(SL.get(ProgramService.class).getCurrentDayOffset());
        } else {
            // Archive mode always shows the ARCHIVE group and starts on yesterday (offset -1).
            TVProgramFragment.sActiveGroupId = ListTypeEnum.ARCHIVE;
            changeDayOffset(-1);
        }
        // A fresh instance has not shown the archive calendar yet. A recreated one restores the
        // flag written in onSaveInstanceState.
        if (savedInstanceState == null) {
            archiveDialogSeen = false;
        } else {
            archiveDialogSeen = savedInstanceState.getBoolean(ARG_ARCHIVE_DIALOG_SEEN, false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Archive mode shows its own title; title 0 is passed otherwise.
        if (isArchive()) {
            super.setTitle(getUpdatableString(R.string.title_archive));
        } else {
            super.setTitle(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared day offset to today, so the archive's past day is not picked up by the
        // next normal grid through ProgramService.
        if (isArchive()) {
            changeDayOffset(0);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the grid layout here; the grid and drawer fields are bound later in
        // onViewCreated.
        View view = createView(R.layout.fragment_grid_epg);

        if (!BuildConfig.isDigi) {
            // In Digi builds mTypeSpinner stays null. That is why onResume never calls
            // setupDisplayModeABSpinner for Digi.
            mTypeSpinner = ViewUtils.createSpinner(getProjectActivity(), Gravity.LEFT);
            // The spinner is added to the activity's shared toolbar, so onDestroyView has to
            // remove it again.
            getProjectActivity().getToolbar().addView(mTypeSpinner, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // In archive mode the group is fixed, so the spinner exists but stays hidden.
            if (isArchive()) {
                mTypeSpinner.setVisibility(View.GONE);
            }
        }

        // Inflated against the toolbar so the root gets Toolbar.LayoutParams, which the cast below
        // needs. attachToRoot is false because the view is added explicitly further down.
        buttonView = LayoutInflater.from(getActivity()).inflate(R.layout.view_epg_menu, getProjectActivity().getToolbar(), false);
        Toolbar.LayoutParams params = (Toolbar.LayoutParams) buttonView.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        buttonView.setLayoutParams(params);
        morning = (Button) buttonView.findViewById(R.id.morning);
        now = (Button) buttonView.findViewById(R.id.now);
        afternoon = (Button) buttonView.findViewById(R.id.afternoon);
        evening = (Button) buttonView.findViewById(R.id.evening);
        // Each quick-jump button scrolls smoothly to a fixed hour of the shown day and reports the
        // choice to analytics.
        morning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTime(SL.get(ProgramService.class).getHourFromMidninght(7), true);
                GAHelper.sendEvent(new TVProgramSelectTime("morning"));
            }
        });
        now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored time is reset first, so getStartTimeFromMidnight returns the current
                // time rather than a remembered scroll position.
                ProgramService service = SL.get(ProgramService.class);
                service.resetCurrentTime();
                scrollToTime(service.getStartTimeFromMidnight(), true);
                GAHelper.sendEvent(new TVProgramSelectTime("now"));
            }
        });
        afternoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTime(SL.get(ProgramService.class).getHourFromMidninght(12), true);
                GAHelper.sendEvent(new TVProgramSelectTime("afternoon"));
            }
        });
        evening.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToTime(SL.get(ProgramService.class).getHourFromMidninght(20), true);
                GAHelper.sendEvent(new TVProgramSelectTime("evening"));
            }
        });

        // Initial state for today: "now" is shown and "afternoon" hidden. The day spinner listener
        // swaps them when the day changes.
        now.setVisibility(View.VISIBLE);
        afternoon.setVisibility(View.GONE);
        // Added to the toolbar here and removed in onDestroyView.
        getProjectActivity().getToolbar().addView(buttonView);

        // The time buttons are visible only on a tablet in landscape; phones and portrait tablets
        // hide them.
        if (UIUtils.isTablet(getActivity())) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                buttonView.setVisibility(View.GONE);
            }
        } else {
            buttonView.setVisibility(View.GONE);
        }


        return view;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The grid and drawer fields are null until this bind runs, so nothing above may touch
        // them.
        ButterKnife.bind(this, view);
        // add detail drawer toggle
        ActionBarDrawerToggle vDrawerToggle = new ActionBarDrawerToggle(getActivity(), vDetailDrawerLayout,
                R.string.desc_open_drawer, R.string.desc_close_drawer) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                closeDetail();
            }
        };
        // Closing the drawer by any means goes through closeDetail, which clears the active cell
        // and stops video.
        vDetailDrawerLayout.setDrawerListener(vDrawerToggle);
        // A fully transparent scrim leaves the grid undimmed while the detail is open.
        vDetailDrawerLayout.setScrimColor(0x00000000);

        mAdapter = new EpgGridAdapter(getActivity());

        // One raster cell is one minute, and an hour spans a third of the screen width. For
        // example, 1920 px gives 1920 / 3 / 60 = 10 px per minute, or 600 px per hour (integer
        // division).
        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        vGrid.setRasterSize(
                point.x / 3 / EpgGridAdapter.RASTR_CELLS_IN_ONE_HOUR,
                mContext.getResources().getDimensionPixelSize(R.dimen.epg_grid_rastr_height)
        );
        vGrid.setHeaderSize(
                mContext.getResources().getDimensionPixelSize(R.dimen.epg_grid_header_left_width),
                mContext.getResources().getDimensionPixelSize(R.dimen.epg_grid_header_top_height)
        );
        vGrid.setHeaderFixedPosition(true);
        vGrid.setForceRenderCellsUnderHeaders(true);
        // The vertical line marks the current time. onResume and each response place it through
        // setVerticalLinePosition.
        View vLine = LayoutInflater.from(mContext).inflate(R.layout.view_grid_line, vGrid, false);
        vGrid.addView(vLine);

        vGrid.setVerticalLineView(vLine);
        vGrid.setAdapter(mAdapter);
        // The adapter calls this once per data change when an unloaded channel row comes into
        // view. It fetches the page that contains that row.
        mAdapter.setOnScrollToNoDataAreaListener(new EpgGridAdapter.OnMissingDataScrollCallback() {
            @Override
            public void scrollToDoNoDataArea(int offset) {
                loadData(offset);
            }
        });

        setHasOptionsMenu(true);

        if (null != savedInstanceState) {
            // restore active cell state
            int activeColumn = savedInstanceState.getInt("activeCellX", -1);
            int activeRow = savedInstanceState.getInt("activeCellY", -1);
            // Only a cell with both coordinates saved is restored. Missing keys default to -1 and
            // are ignored.
            if (activeColumn > -1 && activeRow > -1) {
                mAdapter.setActiveCell(activeColumn, activeRow);
            }
        }

        // The guide tutorial is shown automatically only outside archive mode.
        if (SL.get(AppSettingsService.class).isTutorialEpgEnabled() && !isArchive()) {
            TutorialActivity.call(getActivity(), TutorialActivity.TutorialScreenType.Epg, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // remember user current scroll
        SL.get(ProgramService.class).setCurrentDayOffset(mDayOffset);
        // Values of -1 (grid at its left edge) or 0 are not stored, so the remembered time is
        // kept.
        if (getGridStartTimeFromMidnight() > 0) {
            SL.get(ProgramService.class).setCurrentTimeFromMidnight(getGridStartTimeFromMidnight());
        }
        if (getScrollToChannel() != null) {
            SL.get(ProgramService.class).rememberScrollToChannel(getScrollToChannel());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Moves the current-time line because time has passed while the fragment was paused.
        if (vGrid != null && mAdapter != null) {
            vGrid.setVerticalLinePosition(mAdapter.getScrollForTime(vGrid.getRastrWidth(), System.currentTimeMillis()));
            mAdapter.notifyDataSetChanged();
        }
        // Digi builds and archive mode have no group selection to wait for, so they load directly.
        // Otherwise the spinner's selection listener triggers handleLoadData.
        if (BuildConfig.isDigi || isArchive()) {
            handleLoadData();
        } else {
            setupDisplayModeABSpinner();
        }
        // data state handling
        if (getFirstLoadState() == DataLoadStateEnum.STATE_INTERRUPTED) {
            // A first load that was interrupted, as reported by getFirstLoadState, is restarted
            // from the first page.
            loadData(0);
        }
        // The archive calendar opens on each resume until the user picks or cancels. isShowing
        // prevents a second dialog on top of an existing one.
        if (isArchive() && !archiveDialogSeen) {
            if (!ArchiveCalendarDialogFragment.isShowing(calendarDialogFragment)) {
                calendarDialogFragment = ArchiveCalendarDialogFragment.showDialog(new ArchiveCalendarContract.Model(null), this, REQUEST_ARCHIVE_DIALOG);
            }
        }
    }

    @Override
    public void onArchiveCalendarPicked(@NonNull Date date) {
        // Relies on the day spinner created in onCreateOptionsMenu. Selecting the matching
        // position fires its listener, which reloads the grid for that day.
        vDaySwitchSpinner.setSelection(SL.get(ProgramService.class).getAdapterOffset(date));
        archiveDialogSeen = true;
    }

    @Override
    public void onArchiveCalendarCanceled() {
        // Cancelling is broadcast through the global handler as msg_archive_calendar_canceled.
        Message message = SL.get(GlobalMessageService.class).getHandler().obtainMessage(R.id.msg_archive_calendar_canceled);
        SL.get(GlobalMessageService.class).sendMessage(message);
        archiveDialogSeen = true;
    }

    private void stopVideo() {
        SL.get(GlobalMessageService.class).sendEmptyMessage(R.id.msg_stop_video);
    }

    /**
     * Empties the adapter before a new day or group is loaded. It is a no-op before onViewCreated
     * creates the adapter, for example when onCreate calls changeDayOffset.
     */
    private void initDataLoadRequest() {
        if (null != mAdapter) {
            mAdapter.clear();
        }
    }

    /**
     * Offset 0 means the first page for the current day and group; other values are adapter row
     * indexes that need a further page.
     */
    final void loadData(final int offset) {
        if (offset == 0) {
            // mark first load
            setFirstLoadStatus(DataLoadStateEnum.STATE_LOADING);
        }

        // Posted to the progress view and checked with isAdded, because the fragment may detach
        // before the post runs. The argument is true when rows already exist.
        if (null != vProgressView) vProgressView.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    showProgress(mAdapter.getRowsCount(0) > 0);
                }
            }
        });
        // The day-of-year of the shown day is captured here and later passed to setProgram, which
        // uses it to skip channels whose first program starts on an earlier day.
        final int iStartPosition = mPageHelper.calculateOffset(offset);
        long startTime = mHelper.getDate(mDayOffset).toMillis(false);
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);

        // Requests programs of the active group between midnight of the shown day and midnight of
        // the next one, starting at the page position.
        EpgRequest request = new EpgRequest(
                TVProgramFragment.sActiveGroupId,
                mHelper.getDate(mDayOffset).toMillis(false),
                mHelper.getDate(mDayOffset + 1).toMillis(false),
                iStartPosition,
                new ApiService.CallApiListener<EpgResponse>() {
                    @Override
                    public void onApiCallResponse(EpgResponse response) {
                        if (null != getActivity()) {
                            if (offset == 0) {
                                // mark first load done!
                                setFirstLoadStatus(DataLoadStateEnum.STATE_FINISHED);
                            }
                            // A first page resets the grid to its top-left corner before the new
                            // data is shown.
                            if (response.getOffset() == 0) {
                                vGrid.scrollTo(0, 0, false);
                            }
                            mAdapter.setProgram(response.getOffset(), calendar.get(Calendar.DAY_OF_YEAR), response.getTotalCount(), response.getChannelsProgram());
                            // Recomputed because setProgram may have moved the adapter's day
                            // start, which every scroll-to-time conversion depends on.
                            vGrid.setVerticalLinePosition(mAdapter.getScrollForTime(vGrid.getRastrWidth(), System.currentTimeMillis()));

                            // After the first page, today jumps to the remembered or current time
                            // and any other day jumps to 20:00, both without animation.
                            if (response.getOffset() == 0) {
                                if (mDayOffset == 0) {
                                    scrollToTime(SL.get(ProgramService.class).getStartTimeFromMidnight(), false);
                                } else {
                                    scrollToTime(SL.get(ProgramService.class).getHourFromMidninght(20), false);
                                }
                            }
                            // Marking the group as loaded stops handleLoadData from reloading it
                            // on the next resume.
                            mActiveLoadedGroupId = TVProgramFragment.sActiveGroupId;
                            ScrollGridAdapter.CellInfo cellInfo = mAdapter.getActiveCellInfo();
                            if (mAdapter.getActiveCellInfo() != null) {
                                // A selected cell whose row is already loaded reopens its detail.
                                // Otherwise the adapter is asked to load the page containing that
                                // row.
                                if (mAdapter.getLoadedRowsCount() > cellInfo.yPos) {
                                    openTabletDetail(cellInfo.xPos, cellInfo.yPos);
                                } else {
                                    mAdapter.notifyNoDateListeners(cellInfo.yPos);
                                }
                            }
                            // Clears the adapter's once-per-change paging flag and redraws the
                            // cells.
                            mAdapter.notifyDataSetChanged();
                            vGrid.invalidate();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after success or failure, so the progress is hidden in
                        // both cases.
                        if (isAdded()) {
                            hideProgress();
                        }
                    };
                });
        // The fragment-unique tag lets the day and group handlers cancel this request before
        // starting another.
        request.setTag(getUniqueTag());
        mApi.callApi(request);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tv_epg, menu);

        MenuItem menuItem = menu.findItem(R.id.menu_spinner);
        if (BuildConfig.isDigi) {
            MenuItem search = menu.findItem(R.id.menu_search);
            if (search != null) {
                search.setVisible(false);
            }
        }

        // The day spinner sits in the action view of the menu item, so it exists only after the
        // menu is created.
        vDaySwitchSpinner = (Spinner) MenuItemCompat.getActionView(menuItem).findViewById(R.id.spinner);
        ViewUtils.modifySpinner(vDaySwitchSpinner, Gravity.RIGHT);
        ProjectBaseActivity projectActivity = getProjectActivity();
        if (projectActivity != null) {
            projectActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // Each entry shows "week name, date". Entries for yesterday, today and tomorrow also
            // get a callback that returns only the week name.
            final MainSpinnerAdapter adapter = new MainSpinnerAdapter(getActivity(), R.layout.spinner_main, R.id.title, R.layout.item_spinner_main_simple, R.id.title, 0);

            if (!isArchive()) {
                // Normal mode lists offsets -7 to 12 (20 positions); archive mode lists only -7 to
                // 0 (8 positions). In both, position = offset + 7.
                for (int i = -7; i <= 12; i++) {
                    if (i >= -1 && i <= 1) {
                        final int temp = i;
                        adapter.add(MainSpinnerAdapter.Triplet.create(String.format("%s, %s", mHelper.getPrintableWeekName(i), mHelper.getPrintableDateWithoutWeekName(i)), null, new MainSpinnerAdapter.Func() {
                            @Override
                            public CharSequence call() {
                                return mHelper.getPrintableWeekName(temp);
                            }
                        }));
                    } else {
                        adapter.add(MainSpinnerAdapter.Triplet.create(String.format("%s, %s", mHelper.getPrintableWeekName(i), mHelper.getPrintableDateWithoutWeekName(i)), null, null));
                    }
                }
            } else {
                for (int i = -7; i <= 0; i++) {
                    if (i >= -1 && i <= 1) {
                        final int temp = i;
                        adapter.add(MainSpinnerAdapter.Triplet.create(String.format("%s, %s", mHelper.getPrintableWeekName(i), mHelper.getPrintableDateWithoutWeekName(i)), null, new MainSpinnerAdapter.Func() {
                            @Override
                            public CharSequence call() {
                                return mHelper.getPrintableWeekName(temp);
                            }
                        }));
                    } else {
                        adapter.add(MainSpinnerAdapter.Triplet.create(String.format("%s, %s", mHelper.getPrintableWeekName(i), mHelper.getPrintableDateWithoutWeekName(i)), null, null));
                    }
                }
            }

            vDaySwitchSpinner.setAdapter(adapter);

            // Restores the stored day. For example, offset -1 selects position 6.
            vDaySwitchSpinner.setSelection(SL.get(ProgramService.class).getCurrentDayOffset() + 7);

            vDaySwitchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    adapter.setSelection(position);
                    // The position maps back to an offset, for example position 9 gives offset 2.
                    int newDayOffset = position - 7;
                    // Only a real change reloads. The selection event Android fires for the
                    // restored position matches mDayOffset and is ignored.
                    if (mDayOffset != newDayOffset) {
                        // day has been changed by user, we have to reload all data
                        closeDetail();
                        GAHelper.sendEvent(new TVProgramEvent("event_select_date", String.valueOf(newDayOffset)));
                        // cancel current request
                        mApi.cancelRequest(getUniqueTag());
                        // init data load for current day offset
                        changeDayOffset(newDayOffset);
                        // Today offers "now"; other days show "afternoon" in its place.
                        boolean isToday = newDayOffset == 0;
                        now.setVisibility(isToday ? View.VISIBLE : View.GONE);
                        afternoon.setVisibility(!isToday? View.VISIBLE : View.GONE);
                        initDataLoadRequest();
                        loadData(0);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            // Keeps the adapter's highlighted entry in step with the spinner selection set above.
            adapter.setSelection(SL.get(ProgramService.class).getCurrentDayOffset() + 7);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the two handled items and leaves the rest to the base class.
        if (item.getItemId() == R.id.menu_search) {
            SearchActivity.call(getActivity(), SearchActivity.CategoryTypeEnum.TV);
            GAHelper.sendEvent(new TVProgramEvent("event_click_on_search", null));
        } else if (item.getItemId() == R.id.menu_program_help) {
            if (isDetailOpened()) {
                TutorialActivity.call(getActivity(), TutorialActivity.TutorialScreenType.EpgDetail, false);
            } else {
                TutorialActivity.call(getActivity(), TutorialActivity.TutorialScreenType.Epg, false);
            }
            GAHelper.sendEvent(new TVProgramEvent("event_click_on_help", null));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Fills the group spinner. Magio (the live channels) is always there; favourite and all are
     * added only for an authenticated login. Positions map to groups through
     * TVProgramFragment.getActiveGroupIdNew: 0 LIVE, 1 FAVORITE, 2 ALL. Failures are logged, not
     * thrown.
     */
    private void setupDisplayModeABSpinner() {
        try {
            // Any failure in this setup, including a missing action bar or spinner, ends in the
            // catch below and is only logged.
            ActionBar actionBar = getProjectActivity().getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);

            final MainSpinnerAdapter adapter = new MainSpinnerAdapter(getActivity());
            adapter.add(MainSpinnerAdapter.Triplet.create(getString(R.string.tv_schedule_magio),
                    getString(R.string.tv_schedule_magio_description), null));

            // logged-in users also get the favourite and all groups
            if (!TextUtils.isEmpty(SL.get(AppSettingsService.class).getAuthenticatedLogin())) {
                adapter.add(MainSpinnerAdapter.Triplet.create(getString(R.string.tv_schedule_favourite), null, null));
                adapter.add(MainSpinnerAdapter.Triplet.create(getString(R.string.tv_schedule_all), null, null));
            }

            // Changing the group closes any open detail, cancels the running request and stores
            // the new group in the shared static. handleLoadData then reloads only if the group
            // differs from the loaded one.
            mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    if (TVProgramFragment.sActiveGroupId != TVProgramFragment.getActiveGroupIdNew(position)) {
                        closeDetail();
                    }
                    adapter.setSelection(position);
                    // cancel running load data request
                    mApi.cancelRequest(getUniqueTag());
                    if (!isArchive()) {
                        TVProgramFragment.sActiveGroupId = TVProgramFragment.getActiveGroupIdNew(position);
                    } else {
                        TVProgramFragment.sActiveGroupId = ListTypeEnum.ARCHIVE;
                    }
                    handleLoadData();
                    // Opens the detail requested through the "entityId" argument, if any, after
                    // the group has been set.
                    handleForceOpenDetail();

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // Without a previous selection, the favourite group (position 1) is preselected if the
            // user set favourites; otherwise position 0.
            int defaultPosition = SL.get(AppSettingsService.class).isFavouriteSet() ? 1 : 0;
            // A group already chosen in this spinner is kept when the spinner is rebuilt.
            int previousPosition = mTypeSpinner.getSelectedItemPosition();
            if (mTypeSpinner.getAdapter() != null && previousPosition >= 0 && previousPosition < adapter.getCount()) {
                defaultPosition = previousPosition;
            }
            adapter.setSelection(defaultPosition);
            // Setting the adapter and selection fires onItemSelected, which is what starts the
            // first load in this mode.
            mTypeSpinner.setAdapter(adapter);
            mTypeSpinner.setSelection(defaultPosition);

        } catch (Exception e) {
            LogManager2.e("TVEpgGridFragment.setupDisplayModeABSpinner() failed", e);
        }
    }

    private void handleLoadData() {
        // Archive mode reloads on every call; other modes reload only when the active group
        // differs from the one whose data is shown.
        if (isArchive() || TVProgramFragment.sActiveGroupId != mActiveLoadedGroupId) {
            initDataLoadRequest();
            scrollToTop();
            loadData(0);
            // GA tracking
            if (TVProgramFragment.sActiveGroupId != null) {
                if (TVProgramFragment.sActiveGroupId == ListTypeEnum.ALL) {
                    GAHelper.sendEvent(new TVProgramSelectType("all"));
                } else if (TVProgramFragment.sActiveGroupId == ListTypeEnum.FAVORITE) {
                    GAHelper.sendEvent(new TVProgramSelectType("favorite"));
                } else if (TVProgramFragment.sActiveGroupId == ListTypeEnum.LIVE) {
                    GAHelper.sendEvent(new TVProgramSelectType("live"));
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Views added to the activity toolbar in onCreateView would otherwise stay there after
        // this fragment's views are gone.
        if (mTypeSpinner != null) {
            getProjectActivity().getToolbar().removeView(mTypeSpinner);
        }
        if (buttonView != null) {
            getProjectActivity().getToolbar().removeView(buttonView);
        }
        if (calendarDialogFragment != null) {

        }
        super.onDestroyView();
    }

    private void scrollToTime(long timeFromMidnight, boolean smooth) {
        // The negative lead from getScrollOffset places the target time a third into the visible
        // width, or a tenth with the detail open. For example, with 3 hours visible, 20:00 scrolls
        // to 19:00 at the left edge.
        int timeOffset = getScrollOffset();
        int scrollX = mAdapter.getScrollForTime(vGrid.getRastrWidth(), mDayStartTime + timeFromMidnight + timeOffset);
        // Times before the adapter's day start give a negative position, which is clamped to the
        // left edge.
        scrollX = Math.max(0, scrollX); // reset scroll if scrollX is negative
        // Vertical position is kept; only the horizontal position changes.
        int scrollY = vGrid.getScrollY();
        vGrid.scrollTo(vGrid.getScrollX() + 1, vGrid.getScrollY() + 1, false); // nudge the position before the actual scroll
        vGrid.scrollTo(scrollX, scrollY, smooth);
    }

    private int getScrollOffset() {
        float displayedTime = mAdapter.getTimeForScroll(vGrid.getRastrWidth(), vGrid.getScrollX() + vGrid.getWidth()) - mAdapter.getTimeForScroll(vGrid.getRastrWidth(), vGrid.getScrollX());
        // Visible time span in ms divided by 3, or by 10 while the detail is open, negated. For
        // example, 180 visible minutes give -3,600,000 ms.
        return -Math.round(displayedTime / (isDetailOpened() ? 10 : 3));
    }

    private void scrollToChannel(Channel requiredChannel) {
        if (requiredChannel != null) {
            int y = requiredChannel.getPosition();
            vGrid.scrollTo(vGrid.getScrollX(), (int) vGrid.getRastrHeight() * Math.max(0, y), false);
        }
    }

    private void scrollToRow(int iRow) {
        vGrid.scrollTo(vGrid.getScrollX(), (int) vGrid.getRastrHeight() * iRow, false);
    }

    private Channel getScrollToChannel() {
        // Rounds the scroll to the nearest row: scrollY 250 with 100 px rows gives round(2.5) = 3.
        // It returns null past the loaded channels.
        int pos = Math.round(vGrid.getScrollY() / vGrid.getRastrHeight());
        return getAdapter().getChannelOnPosition(pos);
    }

    private int getGridStartTimeFromMidnight() {
        int timeOffset = getScrollOffset();
        // Subtracting the negative lead undoes the one added in scrollToTime, so a scrollToTime(t)
        // followed by this call gives back about t.
        long ts = mAdapter.getTimeForScroll(vGrid.getRastrWidth(), vGrid.getScrollX()) - timeOffset;
        // return -1 for beginning of day
        return vGrid.getScrollX() == 0 ? -1 : (int) (ts - mDayStartTime);
    }

    @SuppressWarnings("unused")
    private long getStartTime() {
        return getGridStartTimeFromMidnight() + mDayStartTime;
    }

    /**
     * Public and safe to call before views exist. It updates the shared ProgramService day and the
     * local midnight, and empties the adapter, but does not start a load.
     */
    public void changeDayOffset(int dayOffset) {
        LogManager2.v("TVEpgGridFragment.changeDayOffset(" + dayOffset + ")");
        SL.get(ProgramService.class).setCurrentDayOffset(dayOffset);
        mDayOffset = dayOffset;
        mDayStartTime = mHelper.getMidnigTime(dayOffset);
        initDataLoadRequest();
    }

    @SuppressWarnings("unused")
    private int getCurrentTimeFromMidnight() {
        return (int) (System.currentTimeMillis() - mHelper.getMidnigTime(0));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Time and active cell are saved only when the grid is scrolled past its left edge.
        // onViewCreated restores the active cell from these keys.
        if (mAdapter != null && getGridStartTimeFromMidnight() > 0) {
            outState.putInt("startTime", getGridStartTimeFromMidnight());
            ScrollGridAdapter.CellInfo activeCellInfo = mAdapter.getActiveCellInfo();
            if (null != activeCellInfo) {
                outState.putInt("activeCellX", activeCellInfo.xPos);
                outState.putInt("activeCellY", activeCellInfo.yPos);
            }
        }
        outState.putLong("lastUseTime", System.currentTimeMillis());
        outState.putBoolean(ARG_ARCHIVE_DIALOG_SEEN, archiveDialogSeen);
        super.onSaveInstanceState(outState);
    }

    public EpgGridAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        // Cell coordinates arrive in arg1 (column) and arg2 (row). The cell is marked active
        // before its detail opens.
        if (msg.what == R.id.msg_open_tv_detail && isAdded() && mAdapter != null) {
            int xPos = msg.arg1;
            int yPos = msg.arg2;
            // set active cell
            mAdapter.setActiveCell(xPos, yPos);
            openTabletDetail(xPos, yPos);
        } else if (msg.what == R.id.msg_favorite_channel_changed) {
            // Favourite changes reload the grid only while the favourite group is shown.
            if (isAdded() && TVProgramFragment.sActiveGroupId == ListTypeEnum.FAVORITE) {
                // reload data
                mApi.cancelRequest(getUniqueTag());
                loadData(0);
            }
        } else {
            // Any other message is passed on to the base fragment.
            return super.handleMessage(msg);
        }
        return handled;
    }

    private void openTabletDetail(int xPos, int yPos) {
        // Rows beyond the loaded channels have no programs yet, so the open is skipped with a log
        // entry.
        if (mAdapter.mChannels.size() - 1 < yPos) {
            LogManager2.e("Channel size was lesser than index, skipping " + yPos);
            return;
        }
        List<ProgramEpg> programEpgList = mAdapter.getPrograms(yPos);
        ProgramEpg programEpg = programEpgList.get(xPos);
        // The pane is not paged, so position -1 makes the detail check the parental lock itself.
        Bundle bundle = TVDetailFragment.getBundle(programEpg.getEpgId(), programEpg.getChannelId(), -1);
        openTabletFragment(bundle);
        // Scrolling to the active cell is delayed by 500 ms, after the transaction and drawer
        // opening have been started.
        vGrid.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToActiveDetail();
            }
        }, 500);
    }

    private void openTabletFragment(Bundle bundle) {
        // The detail is replaced only when a transaction can be committed; otherwise the drawer
        // stays as it is.
        if (safeToCommitTransaction()) {
            final FragmentManager fm = getChildFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();
            TVDetailFragment detailFragment = new TVDetailFragment();
            detailFragment.setArguments(bundle);
            // Each open replaces the previous detail in the child fragment manager, so at most one
            // TVDetailFragment is in the container.
            ft.replace(R.id.detail_root_container, detailFragment);
            ft.commit();
            vDetailDrawerLayout.openDrawer(GravityCompat.END);
        }

        // The detail tutorial is launched in landscape whenever its setting is on, even if the
        // transaction above was skipped.
        if (SL.get(AppSettingsService.class).isTutorialEPGDetailEnabled() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            TutorialActivity.call(getActivity(), TutorialActivity.TutorialScreenType.EpgDetail, true);
        }
    }

    /**
     * Moves the selection to another column of the same row, then scrolls to it.
     */
    @Override
    public void seActiveDetailPosition(int xPos) {
        mAdapter.setActiveCell(xPos);
        scrollToActiveDetail();
    }

    private void scrollToActiveDetail() {
        ScrollGridAdapter.CellInfo cellInfo = mAdapter.getActiveCellInfo();
        // getProgram returns null for a null cell, so with no active cell nothing scrolls.
        ProgramEpg p = mAdapter.getProgram(cellInfo);
        if (p != null) {
            // scroll grid
            if (getLastDisplayedRow() < cellInfo.yPos) {
                // A row below the visible area is moved to about mid-screen. For example, rows 4
                // to 11 visible and row 15 active give a scroll to row 15 - 7 / 2 = 12.
                scrollToRow(cellInfo.yPos - (getLastDisplayedRow() - getFirstDisplayedRow()) / 2);
            }
            // Then scrolls horizontally to the program's start relative to the shown day's
            // midnight.
            scrollToTime(p.getStartInMillis() - mDayStartTime, true);
        }
    }

    private int getLastDisplayedRow() {
        int yMax = vGrid.getScrollY() + vGrid.getHeight();
        // Index of the row at the bottom edge, minus one. For example, scrollY 1000 and height 800
        // with 100 px rows give 17.
        return (int) (yMax / vGrid.getRastrHeight()) - 1;
    }

    /**
     * Same calculation at the top edge, also minus one, so the difference with getLastDisplayedRow
     * is the visible row count.
     */
    private int getFirstDisplayedRow() {
        int yMax = vGrid.getScrollY();
        return (int) (yMax / vGrid.getRastrHeight()) - 1;
    }

    public boolean isDetailOpened() {
        return vDetailDrawerLayout.isDrawerOpen(GravityCompat.END);
    }

    /**
     * Order matters: the options menu is removed, the selection cleared so no stale cell is
     * reopened, the drawer closed, then video stopped.
     */
    public void closeDetail() {
        SL.get(GlobalMessageService.class).sendEmptyMessage(R.id.msg_remove_options_menu);
        mAdapter.setNoActiveCell();
        vDetailDrawerLayout.closeDrawer(GravityCompat.END);
        stopVideo();
    }

    /**
     * False when the fragment has no arguments.
     */
    private boolean isArchive() {
        return getArguments() != null && getArguments().getBoolean(ARG_ARCHIVE, false);
    }

    private void handleForceOpenDetail() {
        // The "entityId" and "channelId" arguments ask to open a program detail directly.
        if (getArguments() != null && getArguments().containsKey("entityId")) {
            // openTabletFragment shows a TVDetailFragment, so the bundle is built for it.
            Bundle bundle = TVDetailFragment.getBundle(getArguments().getLong("entityId"), getArguments().getLong("channelId"), -1);
            openTabletFragment(bundle);
            // Removing the key makes the forced open happen only once, even though group changes
            // call this method again.
            getArguments().remove("entityId");
        }
    }

    private void scrollToTop() {
        LogManager2.d("TVEpgGridFragment.scrollToTop(), scrollX: " + vGrid.getScrollX());
        // Horizontal scroll is kept so the shown time does not jump when the group changes.
        vGrid.scrollTo(vGrid.getScrollX(), 0, false);
    }

    /**
     * Grid adapter that places each channel's programs on a minute raster. Rows are channels at
     * their server positions and columns are the indexes in each channel's program list. Cell x
     * and width come from program times relative to mDayStartTimeInMin. It reports unloaded rows
     * to a listener once per data change.
     */
    protected static class EpgGridAdapter extends ScrollGridAdapter {

        /**
         * Programs per channel, keyed by the channel object. Pages are merged in, and only clear
         * empties it.
         */
        private Map<Channel, List<ProgramEpg>> mProgram = new HashMap<Channel, List<ProgramEpg>>();
        /**
         * Channel per row. Gaps before a later page are padded with null, so indexes match server
         * positions.
         */
        private List<Channel> mChannels = new ArrayList<Channel>();
        private boolean mPlayableOnly;
        private int mColumsCount = 0;
        /**
         * Day start in minutes since the epoch. getScrollForTime, getTimeForScroll and getCellInfo
         * measure from it.
         */
        private int mDayStartTimeInMin;
        private static final long MisInMin = 1000 * 60;
        /**
         * Hour shown by the first time-header column.
         */
        private int mProgramStartHour;
        private int mDayStart;
        private int mYearStart;
        /**
         * Active cell coordinates; -1 in either means no active cell.
         */
        private int mActiveColumnX = -1;
        private int mActiveRowY = -1;
        /**
         * Limits paging to one listener call between two notifyDataSetChanged calls.
         */
        private boolean mNotifiedNoData;
        private OnMissingDataScrollCallback mListener;
        /**
         * Total channel count from the server, used as the grid's row count so unloaded rows still
         * scroll into view.
         */
        private int mAllChannelsCount;

        public EpgGridAdapter(Context context) {
            super(context);
        }

        /**
         * Merges one page into the adapter, then recomputes column count and day start over all
         * stored channels. Any exception is logged and the data stays as far as it got.
         */
        public synchronized void setProgram(int offset, long dayStartTime, int channelsMaxCount, Map<Channel, List<ProgramEpg>> channelMap) {
            try {
                mAllChannelsCount = channelsMaxCount;
                // Channels are placed from the page offset in the map's iteration order. For
                // example, with 10 rows loaded, offset 20 and 5 channels, rows 10 to 19 are padded
                // with null and the channels fill rows 20 to 24. Rows already filled are
                // overwritten.
                int position = offset;
                for (Channel channel : channelMap.keySet()) {
                    if (position < mChannels.size()) {
                        mChannels.set(position, channel);
                    } else if (position >= mChannels.size()) {
                        int lengthForNewItemsForAdding = position - mChannels.size();
                        for (int i = 0; i < lengthForNewItemsForAdding; i++) {
                            mChannels.add(null);
                        }
                        mChannels.add(position, channel);
                    } else {
                        mChannels.add(position, channel);
                    }
                    position++;
                }
                mProgram.putAll(channelMap);
                // Reset before the loop, which sets the widest program list as column count and
                // the earliest first-program start as day start.
                mColumsCount = 0;
                mDayStartTimeInMin = Integer.MAX_VALUE;
                Calendar calendar = Calendar.getInstance();
                List<ProgramEpg> programInThePastDay = new ArrayList<ProgramEpg>();
                for (List<ProgramEpg> program : mProgram.values()) {
                    if (program.size() > 0) {
                        calendar.setTimeInMillis(program.get(0).getStartInMillis());
                        // Compares the first program's day-of-year with the day-of-year passed by
                        // loadData. Such channels stay in mProgram but do not affect day start or
                        // column count.
                        if (calendar.get(Calendar.DAY_OF_YEAR) < dayStartTime) {
                            LogManager2.e("Program starts in the day before, skipping");
                            continue;
                        }
                        int startMin = (int) (program.get(0).getStartInMillis() / MisInMin);
                        if (mDayStartTimeInMin > startMin) {
                            mDayStartTimeInMin = startMin;
                        }
                        if (program.size() > mColumsCount) {
                            mColumsCount = program.size();
                        }
                    }
                }
                // Truncates the earliest start to a full hour of minutes since the epoch.
                mDayStartTimeInMin = (int) (mDayStartTimeInMin / 60f) * 60;

                // Zeroing hour, minute and second in local time moves the day start back to that
                // day's local midnight. mProgramStartHour, mDayStart and mYearStart are read back
                // after normalization.
                Time t = new Time();
                t.set(mDayStartTimeInMin * MisInMin);
                t.hour = 0;
                t.minute = 0;
                t.second = 0;
                t.normalize(true);
                mDayStartTimeInMin = Math.round(t.toMillis(true) / MisInMin);
                mProgramStartHour = t.hour;
                mDayStart = t.yearDay;
                mYearStart = t.year;

                notifyDataSetChanged();
            } catch (Exception e) {
                LogManager2.e("EpgGridFragment.setProgram() - failed", e);
            }
        }

        /**
         * Returns null for rows past the loaded list, and also for null padding rows.
         */
        public Channel getChannelOnPosition(int position) {
            return position >= mChannels.size() ? null : mChannels.get(position);
        }

        public void setActiveCell(int xPos) {
            setActiveCell(xPos, mActiveRowY);
        }

        public void setNoActiveCell() {
            setActiveCell(-1, -1);
        }

        /**
         * Broadcasts msg_grid_active_item_changed only when the cell actually changes. The message
         * carries the cell info for a real cell and no object for -1.
         */
        public void setActiveCell(int xPos, int yPos) {
            if (xPos != mActiveColumnX || yPos != mActiveRowY) {
                GlobalMessageService gl = SL.get(GlobalMessageService.class);
                Message message = gl.getHandler().obtainMessage(R.id.msg_grid_active_item_changed);
                if (xPos >= 0 && yPos >= 0) {
                    message.obj = getCellInfo(xPos, yPos);
                }
                gl.sendMessage(message);
                mActiveColumnX = xPos;
                mActiveRowY = yPos;
            }
        }

        /**
         * Computed on each call from the stored coordinates, so it reflects the current program
         * data.
         */
        public CellInfo getActiveCellInfo() {
            return mActiveColumnX >= 0 && mActiveRowY >= 0 ? getCellInfo(mActiveColumnX, mActiveRowY) : null;
        }

        /**
         * Does not reset mAllChannelsCount, so the row count of the previous data stays until the
         * next response sets it.
         */
        public void clear() {
            mChannels.clear();
            mProgram.clear();
            mColumsCount = 0;
            notifyDataSetChanged();
        }

        @Override
        public View newView(CellInfo cellInfo, Context context, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.epg_grid_item, parent, false);
        }

        @Override
        public void bindView(CellInfo cellInfo, View view, Context context) {
            try {
                ProgramEpg p = getProgram(cellInfo);
                // The active flag lets the view highlight the selected program.
                boolean active = mActiveColumnX == cellInfo.xPos && mActiveRowY == cellInfo.yPos;
                ((ProgramGridView) view).setProgram(p, cellInfo.xPos, cellInfo.yPos, active);
            } catch (Exception ex) {
                // Any lookup failure, such as a row without program data, binds an empty cell
                // instead of breaking the grid.
                LogManager2.e("EpgGridAdapter.bindView() failed", ex);
                ((ProgramGridView) view).setProgram(null, 0, 0, false);
            }
        }

        @Nullable
        public ProgramEpg getProgram(CellInfo cellInfo) {
            ProgramEpg epg = null;
            if (cellInfo != null && cellInfo.yPos < mChannels.size()) {
                // Also writes the row's channel id onto the program, which openTabletDetail and
                // the detail rely on.
                epg = mProgram.get(mChannels.get(cellInfo.yPos)).get(cellInfo.xPos);
                epg.setChannelId(mChannels.get(cellInfo.yPos).getChannelId());
            }
            return epg;
        }

        @Override
        public CellInfo getCellInfo(int xPosition, int yPosition) {
            try {
                // Rows not yet loaded get a one-minute placeholder at x 0. The grid then shows the
                // row, and its header can trigger paging.
                if (yPosition >= mChannels.size()) {
                    CellInfo i = new CellInfo(xPosition, yPosition);
                    i.x = 0;
                    i.y = yPosition;
                    i.width = 1;
                    return i;
                } else {
                    CellInfo i = new CellInfo(xPosition, yPosition);
                    List<ProgramEpg> channelProgram = mProgram.get(mChannels.get(yPosition));
                    if (channelProgram != null) {
                        // Columns past this channel's list give null, because channels have
                        // different program counts.
                        if (xPosition >= channelProgram.size()) {
                            return null;
                        }
                        ProgramEpg p = channelProgram.get(xPosition);
                        // One raster cell is one minute, so x is the start minute from day start.
                        // For example, 06:30 to 07:15 gives x 390 and width 435 - 390 = 45. Width
                        // is at least 1.
                        int startMinute = (int) (p.getStartInMillis() / MisInMin - mDayStartTimeInMin);
                        int endMinute = (int) (p.getEndInMillis() / MisInMin - mDayStartTimeInMin);
                        i.x = (int) ((startMinute * RASTR_CELLS_IN_ONE_HOUR) / 60f);
                        int end = (int) ((endMinute * RASTR_CELLS_IN_ONE_HOUR) / 60f);
                        i.width = Math.max(1, end - i.x);
                        i.y = yPosition;
                        i.id = p.getId();
                        return i;
                    }
                }
            } catch (Exception ex) {
                LogManager2.e("EpgGridAdapter.getCellInfo() failed", ex);
            }
            return null;
        }

        @Override
        public View newHeaderView(HeaderCellInfo cellInfo, Context context, ViewGroup parent) {
            // The top header row shows hours; the left header column shows channels.
            boolean isRow = cellInfo.isHeaderRow();
            return isRow ? LayoutInflater.from(context).inflate(R.layout.epg_grid_header_timeline, parent, false)
                    : (GridChannelHeader) LayoutInflater.from(context).inflate(R.layout.epg_grid_header_channel, parent, false);
        }

        @Override
        public void bindHeaderView(HeaderCellInfo cellInfo, View view, Context context) {
            boolean isRow = cellInfo.isHeaderRow();
            if (isRow) {
                ((TextView) view.findViewById(R.id.title)).setText(((mProgramStartHour + cellInfo.getHeaderIndex()) % 24) + ":00");
            } else {
                // Headers for unloaded rows show an empty channel and ask the listener to load the
                // page containing that index.
                if (cellInfo.getHeaderIndex() < mChannels.size()) {
                    Channel channel = mChannels.get(cellInfo.getHeaderIndex());
                    ((GridChannelHeader) view).setChannel(channel);
                } else {
                    ((GridChannelHeader) view).setChannel(null);
                    notifyNoDateListeners(cellInfo.getHeaderIndex());
                }
            }
        }

        private void notifyNoDateListeners(int offset) {
            // Skipped while no channel is loaded, so an empty grid does not start paging.
            if (!mNotifiedNoData && mListener != null && mChannels.size() > 0) {
                mNotifiedNoData = true;

                mListener.scrollToDoNoDataArea(offset);
            }
        }

        @Override
        public HeaderCellInfo getHeaderCellInfo(int xPosition, int yPosition) {
            HeaderCellInfo cellInfo = super.getHeaderCellInfo(xPosition, yPosition);
            if (cellInfo.isHeaderRow()) {
                cellInfo.type = HEADER_ROW_TYPE;
                // Each time header spans one hour, which is 60 raster cells.
                cellInfo.width = 1 * RASTR_CELLS_IN_ONE_HOUR;
            } else {
                cellInfo.type = HEADER_COLUMN_TYPE;
            }
            return cellInfo;
        }

        @Override
        public int getRowsCount(int column) {
            // Reports the server total rather than the loaded rows, so unloaded rows can scroll
            // into view.
            return mChannels != null ? mAllChannelsCount : 0;
        }

        /**
         * Rows actually present in mChannels, including any null padding.
         */
        public int getLoadedRowsCount() {
            return mChannels != null ? mChannels.size() : 0;
        }

        public java.util.List<ProgramEpg> getPrograms(int y) {
            return mProgram.get(mChannels.get(y));
        }

        @Override
        public int getColumnsCount(int row) {
            return mColumsCount;
        }

        /**
         * Cells per hour; a raster cell is one minute.
         */
        public static final int RASTR_CELLS_IN_ONE_HOUR = 60;

        /**
         * Pixels per minute equal rastrWidth, so the result is rastrWidth times the minutes since
         * day start. For example, width 6 and 90 minutes give 540. Times before day start are
         * negative.
         */
        public int getScrollForTime(float rastrWidth, long timeInMs) {
            return (int) (60f * rastrWidth / (double) RASTR_CELLS_IN_ONE_HOUR * (timeInMs / 60000.0 - mDayStartTimeInMin));
        }

        /**
         * Inverse of getScrollForTime: scrollX / rastrWidth minutes after day start, in epoch ms.
         * For example, 540 px at width 6 gives day start plus 5,400,000 ms.
         */
        public long getTimeForScroll(float rastrWidth, int scrollX) {
            long rv = (long) (mDayStartTimeInMin * 60000.0 + 3.6E06 * scrollX / rastrWidth / (double) RASTR_CELLS_IN_ONE_HOUR);
            LogManager2.d("EpgGridAdapter.getTimeForScroll(" + rastrWidth + "," + scrollX + ") - " + rv);
            return rv;
        }

        public int getRowForChannel(long requiredChannelKey) {
            for (int i = 0; i < mChannels.size(); i++) {
                if (mChannels.get(i).getChannelId() == requiredChannelKey) {
                    return i;
                }
            }
            return mChannels.indexOf(requiredChannelKey);
        }

        public void setOnScrollToNoDataAreaListener(OnMissingDataScrollCallback listener) {
            mListener = listener;
        }

        /**
         * Receives the row index of the first unloaded row that became visible.
         */
        public interface OnMissingDataScrollCallback {
            void scrollToDoNoDataArea(int offset);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // Reset after each data change, so newly visible unloaded rows can request the next
            // page.
            mNotifiedNoData = false;
        }

        public void setDisplayPlayableOnly(boolean playableOnly) {
            this.mPlayableOnly = playableOnly;
        }

    }


}
