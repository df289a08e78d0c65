/*
 * Lets the user edit, per device, which TV channels are favourites and in what order, using a
 * three-page pager (help, channel selection, sorting) and a toolbar spinner that picks the
 * device's channel map. loadDevices fetches the maps, filters and reorders them, then fetches the
 * full channel list and fills the spinner. Picking a map parses its order string into
 * mChannelsInGroup, the ordered list of chosen ids that every edit callback changes.
 * updateChannelsData turns that list into mChannels, and the fragment callbacks resolved in
 * onResume receive the results. Pending edits are saved before switching maps, before copying and
 * in onStop.
 */
package com.meldalio.tv.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.meldalio.magiogo.R;
import com.meldalio.tv.adapter.CategoryChannelWrapper;
import com.meldalio.tv.adapter.MainSpinnerAdapter;
import com.meldalio.tv.analytics.settings.SettingsEvent;
import com.meldalio.tv.api.model.ChannelsBrief;
import com.meldalio.tv.api.model.CustomChannelMap;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.model.response.ChannelsBriefResponse;
import com.meldalio.tv.api.model.response.CustomChannelListResponse;
import com.meldalio.tv.api.request.tv.ChannelsBriefRequest;
import com.meldalio.tv.api.request.tv.ChannelsRequest;
import com.meldalio.tv.api.request.tv.EpgRequest;
import com.meldalio.tv.api.request.tv.GetCustomChMapsRequest;
import com.meldalio.tv.api.request.tv.ListCustomChMapsRequest;
import com.meldalio.tv.api.request.tv.SaveCustomChMapRequest;
import com.meldalio.tv.core.DataLoadStateEnum;
import com.meldalio.tv.core.ListTypeEnum;
import com.meldalio.tv.fragment.dialog.CopyChannelDialog;
import com.meldalio.tv.fragment.tv.ChannelSelectionFragment;
import com.meldalio.tv.fragment.tv.HowDoItFragment;
import com.meldalio.tv.fragment.tv.IChannelsLoadingListener;
import com.meldalio.tv.fragment.tv.TVChannelsGroupFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.ConfigService;
import com.meldalio.tv.util.AppCrouton;
import com.meldalio.tv.view.SlidingTabStrip;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inloop.android.util.interfaces.IBackReceiver;
import eu.inloop.android.util.services.GlobalMessageService;
import eu.inloop.android.util.utils.UIUtils;
import eu.inmite.android.fw.App;
import eu.inmite.android.fw.helper.GAHelper;
import eu.inmite.android.fw.view.ProgressStatusView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class FavouriteChannelsActivity extends ProjectBaseActivity implements TVChannelsGroupFragment.OnTVChannelGroupListener, ChannelSelectionFragment.OnChannelSelectionListener, ISimpleDialogListener, CopyChannelDialog.CopyChannelDialogCallback {

    /**
     * Request code for the reset dialog; onPositiveButtonClicked acts only when the dialog returns
     * this code.
     */
    private static final int DIALOG_RESET_ORIGINAL_SETTINGS = 1;
    /**
     * Bundle key under which onSaveInstanceState stores the selected map and onCreate reads it
     * back.
     */
    private static final String STATE_SERIALIZABLE_LAST_DEVICE = "STATE_SERIALIZABLE_LAST_DEVICE";
    /**
     * deSelectAll adds this id when removing channels would leave the group empty, so deselecting
     * everything still keeps one channel.
     */
    private static final long DEFAULT_CHANNEL_ID = 1L;

    @Bind(R.id.progress_layout)
    ProgressStatusView vProgressView;
    @Bind(R.id.pager)
    ViewPager vPager;
    @Bind(R.id.slidingTabStrip)
    SlidingTabStrip vSlidingTabStrip;
    @Bind(R.id.tabHowToDoIt)
    TextView vTabHowToDoIt;
    @Bind(R.id.tabChannelSelection)
    TextView vTabChannelSelection;
    @Bind(R.id.tabSortChannels)
    TextView vTabSortChannels;

    /**
     * The order here must match the pager positions 0, 1, 2, because tab clicks and onPageSelected
     * map between tab and page by list index.
     */
    private List<TextView> mTabs;
    private ViewPagerAdapter mViewPagerAdapter;
    @Nullable
    private Typeface mBoldType;
    private Typeface mRegularType;
    private MainSpinnerAdapter mDropdownAdapter;
    private ApiService mApi;
    /**
     * The map shown for the currently selected device. It is restored from saved state, replaced
     * on spinner selection and re-resolved after a reset.
     */
    private CustomChannelMap mLastCustomChannelMap;
    /**
     * Maps as returned by cleanResponse: only maps with an OTT or IPTV device, with OTT maps
     * placed first. Spinner positions follow this order.
     */
    private List<CustomChannelMap> mCustomChannelMaps;
    /**
     * The chosen channels in group order, rebuilt by updateChannelsData. Right after loading it
     * briefly holds the whole response list.
     */
    private List<ChannelsBrief> mChannels;
    @Nullable
    private List<ChannelsBrief> mAllChannels;
    private Spinner mSpinner;
    /**
     * Set as soon as the map list response arrives, even when that response is expired.
     * callSaveCustomChMap sends nothing until this is set.
     */
    private boolean mDataLoaded;
    /**
     * Raised by every edit callback and lowered by callSaveCustomChMap when it sends, so an
     * unchanged map is never re-saved.
     */
    private boolean mDataChanged;
    /**
     * Ordered ids of the chosen channels. Joined with commas, it becomes the map's order string.
     */
    private List<Long> mChannelsInGroup = new ArrayList<>();
    /**
     * The three callbacks are the pager fragments at positions 1, 2 and 0, fetched in onResume.
     * The update methods call them without null checks.
     */
    private IChannelsLoadingListener mChannelSelectionCallback;
    private IChannelsLoadingListener mChannelGroupCallback;
    private OnCategoryChangeListener mHowDoItCallback;
    private int mClrMagenta;
    /**
     * Stays false until updateAllScreens has shown a map, so no menu is inflated before there is a
     * map to act on.
     */
    private boolean mShowMenu;

    @NonNull
    private final View.OnClickListener mTabClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Works because the tab views are stored in mTabs at the same index as their page.
            vPager.setCurrentItem(mTabs.indexOf(v));
        }
    };

    public static void call(@NonNull Context context, @NonNull Intent intent) {
        context.startActivity(intent);
    }

    @NonNull
    public static Intent newIntent(@NonNull Context context) {
        return new Intent(context, FavouriteChannelsActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The restored map lets showData reselect the same device by id after recreation.
        if (savedInstanceState != null) {
            mLastCustomChannelMap = (CustomChannelMap) savedInstanceState.getSerializable(STATE_SERIALIZABLE_LAST_DEVICE);
        }

        // Colour used for the device name in the reset dialog message.
        mClrMagenta = ContextCompat.getColor(App.getInstance(), R.color.telekom_magenta);

        mApi = SL.get(ApiService.class);
        ButterKnife.bind(this);

        // The spinner is built on the toolbar's context but is added to the toolbar only when the
        // channel list response arrives.
        mSpinner = new Spinner(getToolbar().getContext(), Spinner.MODE_DROPDOWN);
        mSpinner.setBackgroundColor(Color.TRANSPARENT);

        //margin - left and right setting
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // On a tablet in landscape the title is shown and the spinner is shifted right. Otherwise
        // the title is blank and the spinner sits flush. onConfigurationChanged repeats this
        // choice.
        if (UIUtils.isTablet(this) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //landscape
            setTitle(getUpdatableString(R.string.favourites_channels_title));
            params.setMargins((int) getResources().getDimension(R.dimen.spinner_left_margin), 0, 0, 0);
        } else {
            //portrait
            setTitle("");
            params.setMargins(0, 0, 0, 0);
        }
        mSpinner.setLayoutParams(params);

        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        vPager.setAdapter(mViewPagerAdapter);
        // With the limit at PAGE_COUNT (3), all three pages stay retained, which getFragment and
        // the callbacks fetched in onResume depend on.
        vPager.setOffscreenPageLimit(ViewPagerAdapter.PAGE_COUNT);

        final float pageMargin = getResources().getDimension(R.dimen.viewpager_divider_width);
        vPager.setPageMargin((int) pageMargin);
        // A failure to load the divider drawable is only logged; the pager still works without it.
        try {
            vPager.setPageMarginDrawable(R.drawable.pager_divider);
        } catch (Exception ex) {
            LogManager2.e("Load R.drawable.divider_page_view failed. Why?", ex);
        }

        mTabs = Arrays.asList(vTabHowToDoIt, vTabChannelSelection, vTabSortChannels);
        vTabHowToDoIt.setText(getUpdatableString(R.string.favourites_channels_tab_1));
        vTabChannelSelection.setText(getUpdatableString(R.string.favourites_channels_tab_2));
        vTabSortChannels.setText(getUpdatableString(R.string.favourites_channels_tab_3));
        vTabHowToDoIt.setOnClickListener(mTabClickedListener);
        vTabChannelSelection.setOnClickListener(mTabClickedListener);
        vTabSortChannels.setOnClickListener(mTabClickedListener);
        vSlidingTabStrip.setViewPager(vPager, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // All tabs are reset to regular first, so only the selected tab ends up bold. The
                // active position is then recorded for getCurrentFragment.
                setRegularFont();
                mTabs.get(position).setTypeface(mBoldType);
                mViewPagerAdapter.setFragmentActive(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mRegularType = Typeface.createFromAsset(getAssets(), getString(R.string.font_tele_regular));
        mBoldType = Typeface.createFromAsset(getAssets(), getString(R.string.font_tele_bold));

        // Page 0 is shown first, so its tab starts bold before any page change has been reported.
        vTabHowToDoIt.setTypeface(mBoldType);

        mDropdownAdapter = new MainSpinnerAdapter(getToolbar().getContext(), R.layout.spinner_device, R.id.textView,
                R.layout.spinner_device_drop, R.id.title, 0);
        mDropdownAdapter.setDropDownViewResource(R.layout.spinner_device_drop);
        mSpinner.setAdapter(mDropdownAdapter);
        // Saving must come before the swap. callSaveCustomChMap saves mChannelsInGroup under the
        // given map's id, so swapping first would save the old list under the new map. It does
        // nothing while no map is selected or nothing has changed.
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                mDropdownAdapter.setSelection(position);

                //save data from old device
                callSaveCustomChMap(mLastCustomChannelMap);

                //update all data for new device
                mLastCustomChannelMap = (CustomChannelMap) mDropdownAdapter.getItem(position).object;
                updateAllScreens();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Opening the sort page shows its tutorial whenever the app settings report it enabled.
        vPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 2:
                        AppSettingsService appSettings = SL.get(AppSettingsService.class);
                        if (appSettings.isTutorialFavourite3Enabled()) {
                            TutorialActivity.call(FavouriteChannelsActivity.this, TutorialActivity.TutorialScreenType.Favourite3, false);
                        }
                        break;
                }
            }
        });
        // The first load passes false, so it does not call updateAllScreens itself; the screens
        // fill when the spinner reports a selection.
        loadDevices(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The cast relies on the spinner's layout params being margin params, as set in onCreate.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mSpinner.getLayoutParams();

        if (UIUtils.isTablet(this) && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //landscape
            setTitle(getUpdatableString(R.string.favourites_channels_title));
            params.setMargins((int) getResources().getDimension(R.dimen.spinner_left_margin), 0, 0, 0);
        } else {
            //portrait
            setTitle("");
            params.setMargins(0, 0, 0, 0);
        }
        mSpinner.setLayoutParams(params);
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.activity_favourites_channel_toolbar;
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        // The menu is empty until a map has been shown. invalidateOptionsMenu in updateAllScreens
        // triggers the real inflation.
        if (mShowMenu) {
            getMenuInflater().inflate(R.menu.tv_map, menu);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        final MenuItem help = menu.findItem(R.id.menu_program_help);
        if (help != null) {
            // Help is offered only on the sort page (index 2), the only page with a tutorial in
            // onOptionsItemSelected.
            help.setVisible(vPager.getCurrentItem() == 2);
        }
        final MenuItem copyChannel = menu.findItem(R.id.menu_copy_channels);
        if (copyChannel != null) {
            // Copy is visible when the current map and some other map both have an OTT device, or
            // both have an IPTV device. For example, an OTT-only current map with only IPTV-only
            // others hides it.
            final boolean hasOttItems;
            final boolean hasIptvItems;
            //Do we have another devices with ott?
            ArrayList<CustomChannelMap> tempCopyDeviceList = new ArrayList<>(mCustomChannelMaps);
            // The current map is removed so it does not count as its own copy target.
            tempCopyDeviceList.remove(mLastCustomChannelMap);

            // The labelled blocks assign each final flag exactly once: break find skips the false
            // assignment that follows the loop.
            find:
            {
                if (mLastCustomChannelMap.getOttDevice() != null) {
                    for (final CustomChannelMap mCustomChannelMap : tempCopyDeviceList) {
                        if (mCustomChannelMap.getOttDevice() != null) {
                            copyChannel.setVisible(true);
                            hasOttItems = true;
                            break find;
                        }
                    }
                }
                hasOttItems = false;
            }
            find:
            {
                if (mLastCustomChannelMap.getIptvDevice() != null) {
                    for (final CustomChannelMap mCustomChannelMap : tempCopyDeviceList) {
                        if (mCustomChannelMap.getIptvDevice() != null) {
                            copyChannel.setVisible(true);
                            hasIptvItems = true;
                            break find;
                        }
                    }
                }
                hasIptvItems = false;
            }
            copyChannel.setVisible(hasIptvItems || hasOttItems);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_copy_channels:
                // Pending edits are saved, and the current order is written into the map, so the
                // dialog copies what the user sees.
                callSaveCustomChMap(mLastCustomChannelMap);
                mLastCustomChannelMap.setOrderStr(TextUtils.join(",", mChannelsInGroup));
                CopyChannelDialog.show(getSupportFragmentManager(), 0, CopyChannelDialog.getBundle(mLastCustomChannelMap, new ArrayList<>(mCustomChannelMaps)));
                break;
            case R.id.menu_reset_default:
                openResetToOriginalSettingsDialog(mLastCustomChannelMap.getName());
                break;
            case R.id.menu_program_help:
                // Only the sort page has a tutorial; the help analytics event is sent from any
                // page.
                switch (vPager.getCurrentItem()) {
                    case 2:
                        TutorialActivity.call(this, TutorialActivity.TutorialScreenType.Favourite3, false);
                        break;
                }

                GAHelper.sendEvent(new SettingsEvent("event_favourites_help", null));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Parses the order string, for example "12,5,,7" into [12, 5, 7]; empty pieces are skipped, so
     * an empty string gives an empty group. It then rebuilds mChannels and pushes data to both
     * list fragments. It needs mAllChannels loaded and the callbacks set in onResume.
     */
    private void updateAllScreens() {
        //update list of channel ids in device
        mChannelsInGroup.clear();
        for (final String s : mLastCustomChannelMap.getOrderStr().split(",")) {
            if (!s.isEmpty()) {
                mChannelsInGroup.add(Long.parseLong(s));
            }
        }
        updateChannelsData();
        callUpdateChannelsData();

        // IPTV maps hide the channel selection tab and leave that page if it is active. The help
        // fragment is told whether channel selection applies.
        if (mLastCustomChannelMap.getIptvDevice() != null) {
            mHowDoItCallback.changeCategory(false);
            vTabChannelSelection.setVisibility(View.GONE);
            if (mViewPagerAdapter.getCurrentFragment() instanceof ChannelSelectionFragment) {
                vPager.setCurrentItem(2);
            }
        } else {
            mHowDoItCallback.changeCategory(true);
            vTabChannelSelection.setVisibility(View.VISIBLE);
        }

        // The menu is enabled only now, because onPrepareOptionsMenu reads mLastCustomChannelMap
        // and mCustomChannelMaps.
        mShowMenu = true;
        invalidateOptionsMenu();
    }

    private void setRegularFont() {
        vTabHowToDoIt.setTypeface(mRegularType);
        vTabChannelSelection.setTypeface(mRegularType);
        vTabSortChannels.setTypeface(mRegularType);
    }

    @Override
    public void drag(int fromPosition, int toPosition) {
        mDataChanged = true;
        List<ChannelsBrief> shown = new ArrayList<>(mChannels);
        Long id = Long.valueOf(shown.remove(fromPosition).getChannelId());
        // The id is boxed, so List.remove works by value, not by index.
        mChannelsInGroup.remove(id);
        if (toPosition < shown.size()) {
            mChannelsInGroup.add(mChannelsInGroup.indexOf(Long.valueOf(shown.get(toPosition).getChannelId())), id);
        } else {
            mChannelsInGroup.add(id);
        }
        // Only the selection page is notified; the sort page already shows the drag.
        updateChannelsData();
        //update data from second tab
        mChannelSelectionCallback.dataLoaded(new ArrayList<>(mAllChannels), new ArrayList<>(mChannelsInGroup));
    }

    @Override
    public void checked(long channelKey, boolean isChecked) {
        mDataChanged = true;
        if (isChecked) {
            if (!mChannelsInGroup.contains(channelKey)) {
                mChannelsInGroup.add(channelKey);
            }
        } else {
            // Boxing to Long makes this remove by value; a plain long would be taken as an index.
            mChannelsInGroup.remove(Long.valueOf(channelKey));
        }

        updateChannelsData();
        mChannelGroupCallback.dataLoaded(mChannels);
    }

    @Override
    public void selectAll(@NonNull List<CategoryChannelWrapper> channels) {
        mDataChanged = true;
        for (CategoryChannelWrapper channelWrapper : channels) {
            ChannelsBrief channel = channelWrapper.getChannelsBrief();
            if (!mChannelsInGroup.contains(channel.getChannelId())) {
                mChannelsInGroup.add(channel.getChannelId());
            }
        }
        updateChannelsData();
        mChannelGroupCallback.dataLoaded(mChannels);
        //update data from second tab
        mChannelSelectionCallback.dataLoaded(new ArrayList<>(mAllChannels), new ArrayList<>(mChannelsInGroup));
    }

    @Override
    public void deSelectAll(@NonNull List<CategoryChannelWrapper> channels) {
        mDataChanged = true;
        for (CategoryChannelWrapper channel : channels) {
            mChannelsInGroup.remove(Long.valueOf(channel.getChannelsBrief().getChannelId()));
        }

        if (mChannelsInGroup.isEmpty()) {
            mChannelsInGroup.add(DEFAULT_CHANNEL_ID);
        }

        updateChannelsData();
        mChannelGroupCallback.dataLoaded(mChannels);
        //update data from second tab
        mChannelSelectionCallback.dataLoaded(new ArrayList<>(mAllChannels), new ArrayList<>(mChannelsInGroup));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getFirstLoadState() == DataLoadStateEnum.STATE_INTERRUPTED) {
            loadDevices(false);
        }
        if (mViewPagerAdapter != null) {
            mHowDoItCallback = (OnCategoryChangeListener) mViewPagerAdapter.getFragment(0);
            mChannelSelectionCallback = (IChannelsLoadingListener) mViewPagerAdapter.getFragment(1);
            mChannelGroupCallback = (IChannelsLoadingListener) mViewPagerAdapter.getFragment(2);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate; the map is stored as a Serializable.
        outState.putSerializable(STATE_SERIALIZABLE_LAST_DEVICE, mLastCustomChannelMap);
    }

    /**
     * Chains two requests: the map list first, then, from its response, the channel list. Progress
     * is shown full screen while the spinner is empty and as a top bar otherwise. With
     * forceUIUpdate, the selected map is swapped for the freshly loaded instance with the same id,
     * and updateAllScreens runs.
     */
    private void loadDevices(final boolean forceUIUpdate) {
        setFirstLoadStatus(DataLoadStateEnum.STATE_LOADING);

        if (mDropdownAdapter.getCount() == 0) {
            showProgress();
        } else {
            showProgressTop();
        }

        final ChannelsBriefRequest briefRequest = new ChannelsBriefRequest(true, new ApiService.CallApiListener<ChannelsBriefResponse>() {
            @Override
            public void onApiCallResponse(ChannelsBriefResponse response) {
                setFirstLoadStatus(DataLoadStateEnum.STATE_FINISHED);
                hideProgress();

                // mAllChannels is a separate copy, so later rebuilds of mChannels leave the full
                // list intact.
                mChannels = response.getItems();
                mAllChannels = new ArrayList<>(mChannels);

                showData();
                // Removing first keeps the spinner in the toolbar only once when the list is
                // reloaded.
                getToolbar().removeView(mSpinner);
                getToolbar().addView(mSpinner);

                if (forceUIUpdate) {
                    for (CustomChannelMap customChannelMap : mCustomChannelMaps) {
                        if (customChannelMap.getId().equals(mLastCustomChannelMap.getId())) {
                            mLastCustomChannelMap = customChannelMap;
                            break;
                        }
                    }
                    updateAllScreens();
                }
            }
        });
        briefRequest.setSortResponse(true);
        briefRequest.setTag(getUniqueTag());
        //Load custom maps, then the channels
        final ListCustomChMapsRequest request2 = new ListCustomChMapsRequest(new ApiService.CallApiListener<CustomChannelListResponse>() {
            @Override
            public void onApiCallResponse(CustomChannelListResponse response) {
                mDataLoaded = true;

                // An expired response ends the chain here, so the channel list is not requested.
                if (response.isExpiredResponse()) {
                    return;
                }

                cleanResponse(response);
                mCustomChannelMaps = new ArrayList<>(response.getData());
                mApi.callApi(briefRequest);

            }
        });
        request2.setTag(getUniqueTag());
        mApi.callApi(request2);
    }

    /**
     * Edits the response list in place. It drops maps that have neither device, then moves OTT
     * maps to the front in their original order and flags the one whose OTT dsid matches this
     * device. For example, [A iptv, B ott, C none, D ott-current] becomes [B, D*, A].
     */
    private void cleanResponse(@NonNull CustomChannelListResponse data) {
        //clean devices without iptv or ott
        final Iterator<CustomChannelMap> iterator = data.getData().iterator();
        while (iterator.hasNext()) {
            CustomChannelMap item = iterator.next();
            if (item.getIptvDevice() == null && item.getOttDevice() == null) {
                iterator.remove();
            }
        }

        //move ott devices in front and mark the map of this device
        List<CustomChannelMap> sortedAndDivided = new ArrayList<>();
        Iterator<CustomChannelMap> iterator2 = data.getData().iterator();
        String currentDeviceId = SL.get(ConfigService.class).getDeviceID();
        while (iterator2.hasNext()) {
            CustomChannelMap item = iterator2.next();
            if (item.getOttDevice() != null) {
                if (currentDeviceId.equals(item.getOttDevice().getDsid())) {
                    item.setCurrentChannelMap(true);
                }
                sortedAndDivided.add(item);
                iterator2.remove();
            }
        }
        sortedAndDivided.addAll(data.getData());
        data.getData().clear();
        data.getData().addAll(sortedAndDivided);
    }

    /**
     * Rebuilds the spinner entries in mCustomChannelMaps order. It then reselects the previously
     * shown map by id without animation; if no id matches, the spinner keeps its own selection.
     */
    private void showData() {
        mDropdownAdapter.clear();
        for (CustomChannelMap map : mCustomChannelMaps) {
            mDropdownAdapter.add(MainSpinnerAdapter.Triplet.create(map.getName(), null, null, map));
        }
        mDropdownAdapter.notifyDataSetChanged();

        if (mLastCustomChannelMap != null) {
            for (int i = 0; i < mCustomChannelMaps.size(); i++) {
                if (mLastCustomChannelMap.getId().equals(mCustomChannelMaps.get(i).getId())) {
                    mSpinner.setSelection(i, false);
                    break;
                }
            }
        }
    }

    /**
     * For each chosen id, in order, it scans a copy of all channels and moves the matches out. The
     * result follows group order, ids not in the list are skipped, and an id listed twice adds its
     * channel once. For example, all [A1, B2, C3] with group [3, 1, 7] gives [C3, A1].
     */
    private synchronized void updateChannelsData() {
        //Update data for local using
        List<ChannelsBrief> channels = new ArrayList<>();
        List<ChannelsBrief> allChannels = new ArrayList<>(mAllChannels);
        for (Long selectedChannelId : mChannelsInGroup) {
            Iterator<ChannelsBrief> channelsBriefIterator = allChannels.iterator();
            while (channelsBriefIterator.hasNext()) {
                ChannelsBrief briefChannelItem = channelsBriefIterator.next();
                if (briefChannelItem.getChannelId() == selectedChannelId) {
                    channels.add(briefChannelItem);
                    channelsBriefIterator.remove();
                }
            }
        }
        mChannels = new ArrayList<>(channels);
    }

    /**
     * Each fragment gets its own fresh list objects instead of the activity's fields.
     */
    private synchronized void callUpdateChannelsData() {
        mChannelSelectionCallback.dataLoaded(new ArrayList<>(mAllChannels), new ArrayList<>(mChannelsInGroup));
        mChannelGroupCallback.dataLoaded(new ArrayList<>(mChannels));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen sends any unsaved edits of the shown map.
        callSaveCustomChMap(mLastCustomChannelMap);
    }

    /**
     * Sends only when the data is loaded, something changed and a map is given. The flag is
     * cleared before sending, so repeated calls do not resend. The joined order, for example
     * "12,5,7", is also stored on the matching local map so switching back shows it. An empty list
     * is sent as null.
     */
    private synchronized void callSaveCustomChMap(@NonNull final CustomChannelMap item) {
        if (mDataLoaded && mDataChanged && item != null) {
            mDataChanged = false;
            List<Long> channelsInGroup = new ArrayList<>(mChannelsInGroup);
            for (CustomChannelMap customChannelMap : mCustomChannelMaps) {
                if (customChannelMap.getId().equals(item.getId())) {

                    customChannelMap.setOrderStr(TextUtils.join(",", channelsInGroup));
                }
            }
            if (channelsInGroup.isEmpty()) {
                channelsInGroup = null;
            }

            final SaveCustomChMapRequest saveCustomChMapRequest = new SaveCustomChMapRequest(item.getId(), item.getDeviceGoId(), channelsInGroup,
                    false, new ApiService.CallApiListener<BaseResponse>() {
                @Override
                public void onApiCallResponse(BaseResponse response) {
                    AppSettingsService appSettings = SL.get(AppSettingsService.class);
                    appSettings.setFavouriteSet(true);
                    // On success, the cached map and cached favourite channel list are
                    // invalidated. If the map belongs to this device, the EPG cache is also
                    // cleared and the change is broadcast.
                    mApi.invalidateHttpCacheEnty(GetCustomChMapsRequest.getCacheKeyStatic(item.getId()), true);
                    mApi.invalidateHttpCacheEnty(ChannelsRequest.getStaticCacheKey(ListTypeEnum.FAVORITE, 0), true);
                    if (item.isCurrentChannelMap()) {
                        EpgRequest.clearCache();
                        SL.get(GlobalMessageService.class).sendEmptyMessage(R.id.msg_favorite_channel_changed);
                    }
                    LogManager2.d("Successfully saved custom map " + item.getName());
                }
            });
            mApi.callApi(saveCustomChMapRequest);
        }
    }

    private void openResetToOriginalSettingsDialog(@NonNull String selectedDevice) {
        String messageTxt = getUpdatableString(R.string.original_settings_dialog_desc, selectedDevice);
        SpannableString message = new SpannableString(messageTxt);

        //the part between first occurrence of device name ("Play station 3") in message and selectedDevice.length() should be magenta
        int indexOfSelectedDevice = messageTxt.indexOf(selectedDevice);
        ForegroundColorSpan fcs = new ForegroundColorSpan(mClrMagenta);
        message.setSpan(fcs, indexOfSelectedDevice, indexOfSelectedDevice + selectedDevice.length(), 0);

        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setTitle(getUpdatableString(R.string.original_settings_dialog_title))
                .setMessage(message)
                .setPositiveButtonText(getUpdatableString(R.string.original_settings_dialog_btn_ok))
                .setNegativeButtonText(getUpdatableString(R.string.original_settings_dialog_btn_cancel))
                .setRequestCode(DIALOG_RESET_ORIGINAL_SETTINGS)
                .show();
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        switch (requestCode) {
            case DIALOG_RESET_ORIGINAL_SETTINGS:
                showProgressTop();

                if (mLastCustomChannelMap != null) {
                    final SaveCustomChMapRequest resetRequest = new SaveCustomChMapRequest(mLastCustomChannelMap.getId(), mLastCustomChannelMap.getDeviceGoId(),
                            null, true, new ApiService.CallApiListener<BaseResponse>() {
                        @Override
                        public void onApiCallResponse(BaseResponse response) {
                            AppSettingsService appSettings = SL.get(AppSettingsService.class);
                            appSettings.setFavouriteSet(true);
                            hideProgress();

                            mApi.invalidateHttpCacheEnty(GetCustomChMapsRequest.getCacheKeyStatic(mLastCustomChannelMap.getId()), true);
                            loadDevices(true);

                            GAHelper.sendEvent(new SettingsEvent("event_favourites_original_settings", null));
                        }
                    });
                    resetRequest.setTag(getUniqueTag());
                    mApi.callApi(resetRequest);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The spinner was added to the toolbar by hand, so it is removed here before the activity
        // is torn down.
        if (mSpinner != null) {
            getToolbar().removeView(mSpinner);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // When the channel selection page reports that it handled back, the activity stays open;
        // otherwise back proceeds as usual.
        Fragment fragment = mViewPagerAdapter.getCurrentFragment();
        //it is channel selection -> want manage onBackPressed
        if (fragment != null && fragment instanceof ChannelSelectionFragment && ((IBackReceiver) fragment).onBackPressed(false)) {
            return;
        }
        super.onBackPressed();
    }

    private void showProgress() {
        vProgressView.showProgress();
    }

    private void showProgressTop() {
        vProgressView.showProgressTop();
    }

    private void hideProgress() {
        if (vProgressView != null) {
            vProgressView.hideAll();
        }
    }

    @Override
    public void onCopyDeviceChannelList(@NonNull final CustomChannelMap currentDevice, @NonNull final CustomChannelMap newDevice) {
        //ui update
        List<Long> channelsInGroup = new ArrayList<>();
        for (final String s : currentDevice.getOrderStr().split(",")) {
            if (!s.isEmpty()) {
                channelsInGroup.add(Long.parseLong(s));
            }
        }

        for (CustomChannelMap customChannelMap : mCustomChannelMaps) {
            if (customChannelMap.getId().equals(newDevice.getId())) {
                customChannelMap.setOrderStr(currentDevice.getOrderStr());
            }
        }

        final SaveCustomChMapRequest saveCustomChMapRequest = new SaveCustomChMapRequest(newDevice.getId(), newDevice.getDeviceGoId(), channelsInGroup,
                false, new ApiService.CallApiListener<BaseResponse>() {
            @Override
            public void onApiCallResponse(BaseResponse response) {
                AppSettingsService appSettings = SL.get(AppSettingsService.class);
                appSettings.setFavouriteSet(true);
                mApi.invalidateHttpCacheEnty(GetCustomChMapsRequest.getCacheKeyStatic(newDevice.getId()), true);
                mApi.invalidateHttpCacheEnty(ChannelsRequest.getStaticCacheKey(ListTypeEnum.FAVORITE, 0), true);
                if (newDevice.isCurrentChannelMap()) {
                    EpgRequest.clearCache();
                    SL.get(GlobalMessageService.class).sendEmptyMessage(R.id.msg_favorite_channel_changed);
                }
                LogManager2.d("Successfully saved custom map " + newDevice.getName());
                AppCrouton.confirm(FavouriteChannelsActivity.this, getUpdatableString(R.string.copy_channel_dialog_success), getCroutonViewGroup());
            }
        });
        mApi.callApi(saveCustomChMapRequest);
    }

    /**
     * The help page fragment is cast to this interface in onResume. updateAllScreens passes false
     * for IPTV maps and true otherwise.
     */
    public interface OnCategoryChangeListener {
        void changeCategory(boolean isEnable);
    }

    /**
     * Serves the three fixed pages and tracks the active one. mActiveFragmentPos starts at 0,
     * matching the first page shown, and is updated from onPageSelected.
     */
    private final class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private static final int PAGE_COUNT = 3;

        private int mActiveFragmentPos;

        public ViewPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            final Fragment fragment;
            switch (position) {
                case 0:
                    fragment = HowDoItFragment.getInstance();
                    break;
                case 1:
                    fragment = ChannelSelectionFragment.getInstance();
                    break;
                case 2:
                    fragment = TVChannelsGroupFragment.newInstance();
                    break;
                default:
                    throw new AssertionError("Unexpected tab index " + position);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        public void setFragmentActive(int position) {
            mActiveFragmentPos = position;
        }

        @NonNull
        public Fragment getCurrentFragment() {
            return getFragment(mActiveFragmentPos);
        }

        @NonNull
        public Fragment getFragment(int position) {
            return (Fragment) instantiateItem(vPager, position);
        }
    }
}
