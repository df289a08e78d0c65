/*
 * Hosts three recording lists in a swipeable pager with a tab strip, a storage bar and a delete
 * selection mode. onCreate learns whether the IPTV platform is present, either from saved state or
 * from a config request. onViewCreated binds the views and installs the adapter plus a page
 * listener that slides the storage bar, switches list visibility and marks one list active.
 * Storage values and selection counts arrive through handleMessage and update the bar and the
 * selection title. The last selected tab lives in a static field, so it outlives recreation of the
 * fragment.
 */
package com.meldalio.tv.fragment.tv;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivity;
import com.meldalio.tv.analytics.record.RecordEvent;
import com.meldalio.tv.api.exception.ServerApiError;
import com.meldalio.tv.api.model.enums.StorageTypeEnum;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.model.response.ConfigResponse;
import com.meldalio.tv.api.request.common.GetConfigRequest;
import com.meldalio.tv.api.request.tv.DeleteRecordingRequest;
import com.meldalio.tv.api.request.tv.ListRecordingsRequest;
import com.meldalio.tv.core.IVisible;
import com.meldalio.tv.core.LoginRequired;
import com.meldalio.tv.fragment.IActiveDetail;
import com.meldalio.tv.fragment.parent.ProjectBaseFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.util.AppCrouton;
import com.meldalio.tv.view.CustomViewPager;
import com.meldalio.tv.view.PopupMenu;
import com.meldalio.tv.view.SlidingTabStrip;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inmite.android.fw.IRefreshable;
import eu.inmite.android.fw.helper.GAHelper;
import eu.inmite.android.fw.view.ProgressStatusView;

import java.util.Arrays;
import java.util.List;

@LoginRequired()
public class RecordingsRootFragment extends ProjectBaseFragment implements IActiveDetail, IRefreshable {
    @Bind(R.id.pager)
    CustomViewPager vPager;

    @Bind(R.id.slidingTabStrip)
    SlidingTabStrip vSlidingTabStrip;

    @Bind(R.id.tabMagioTv)
    TextView vTabMagioTv;

    @Bind(R.id.tabMagioGo)
    TextView vTabMagioGo;

    @Bind(R.id.tabPlanned)
    TextView vTabPlanned;

    @Bind(R.id.progressText)
    TextView vProgressTextView;

    @Bind(R.id.progressBar)
    ProgressBar vProgressBar;

    @Bind(R.id.progress_bar_layout)
    ViewGroup vProgressBarLayout;

    /**
     * Null in layouts without a detail pane; every use checks for null first.
     */
    @Nullable
    @Bind(R.id.detail)
    ViewGroup vDetail;

    @Bind(R.id.progress_layout)
    ProgressStatusView vProgressView;

    private static final int MENU_ITEM_DELETE = 1;
    private static final int MENU_ITEM_TIME_WINDOW = 2;
    /**
     * updateStorageSpaceInfo multiplies this by 100, so the default gives 10000, a remainder
     * clamped to 0 and a full bar until a storage message arrives.
     */
    private float mOttStoragePercent = 100; // full
    private float mIptvStoragePercent = 100;
    /**
     * Page indices match both the tab order in mTabs and the pages built by
     * ViewPagerAdapter.getItem.
     */
    private static int sLastSelectedTab = 0; // 0 = Magio GO, 1 = planned, 2 = Magio TV
    /**
     * Null means not known yet; it is filled from saved state or from the config response.
     */
    private Boolean mHasIpTv = null;

    ActionMode mActionMode;
    PopupMenu mPopupMenu;
    TextView mContextTitle;

    private List<TextView> mTabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (savedInstanceState != null && savedInstanceState.containsKey("hasIptv")) {
            mHasIpTv = savedInstanceState.getBoolean("hasIptv");
        } else {
            // The response arrives later, so isAdded guards against a detached fragment.
            // Invalidating the menu makes onCreateOptionsMenu run again with the new value.
            GetConfigRequest configRequest = new GetConfigRequest(true, new ApiService.CallApiListener<ConfigResponse>() {
                @Override
                public void onApiCallResponse(ConfigResponse response) {
                    if (isAdded()) {
                        mHasIpTv = response.hasIptvPlatform();
                        getProjectActivity().invalidateOptionsMenu();
                    }
                }
            });
            mApi.callApi(configRequest);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(R.layout.fragment_root_recordings, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        initStrings(view);

        vProgressBar.setMax(100);

        final ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        vPager.setAdapter(adapter);
        // With only three pages, a limit of 3 keeps all three list fragments alive while swiping.
        vPager.setOffscreenPageLimit(3);

        // The order matches the adapter's pages (0 Go, 1 planned, 2 TV), so indexOf on the clicked
        // tab gives the page to show.
        mTabs = Arrays.asList(vTabMagioGo, vTabPlanned, vTabMagioTv);

        vTabMagioTv.setOnClickListener(mTabClickedListener);
        vTabMagioGo.setOnClickListener(mTabClickedListener);
        vTabPlanned.setOnClickListener(mTabClickedListener);

        vPager.setPageMargin((int) getResources().getDimension(R.dimen.viewpager_divider_width));
        // If the divider drawable fails to load, the error is logged and the pager runs without
        // it.
        try {
            vPager.setPageMarginDrawable(R.drawable.pager_divider);
        } catch (Exception ex) {
            LogManager2.e("Load R.drawable.divider_page_view failed. Why?", ex);
        }
        vSlidingTabStrip.setViewPager(vPager, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the left page of the pair on screen, and positionOffset runs from 0
                // to 1 toward the next page. Between pages 0 and 1 the bar slides down as the
                // offset grows; between pages 1 and 2 it slides back up. The bar is therefore
                // fully hidden only on page 1. Example: an offset of 0.25 from page 1 leaves 0.75
                // of the bar height hidden.
                if (position == 0) {
                    setProgressBarBottomMargin(positionOffset);
                }
                if (position == 1) {
                    setProgressBarBottomMargin(1 - positionOffset);
                }
                updateStorageSpaceInfo(position);
            }

            @Override
            public void onPageSelected(int position) {
                // Hides the previously selected list and shows the new one before the new index is
                // recorded.
                startDataLoad(adapter, sLastSelectedTab, position);
                sLastSelectedTab = position;
                updateStorageSpaceInfo();
                adapter.setFragmentActive(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // do nothing
            }
        });

        // On a fresh start the last tab is restored. Page 0 is already the pager's initial page,
        // so setCurrentItem(0) reports no page change, and the load for page 0 is started here
        // instead.
        if (savedInstanceState == null){
            vPager.setCurrentItem(sLastSelectedTab);
            if (sLastSelectedTab == 1) {
                setProgressBarBottomMargin(1);
            }
            if (sLastSelectedTab == 0) {
                startDataLoad(adapter, 0, sLastSelectedTab);
            }
        } else {
            // After recreation, a last tab of 0 moves the pager to page 1 and shows that list. A
            // last tab of 1 only needs the bar hidden.
            if (sLastSelectedTab == 0) {
                vPager.setCurrentItem(1);
                startDataLoad(adapter, 0, 1);
            } else if (sLastSelectedTab == 1) {
                setProgressBarBottomMargin(1);
            }
        }
        // Fills the bar for whichever page ended up current; on page 1 the bar is left untouched.
        updateStorageSpaceInfo();
    }

    private void initStrings(View view) {
        vTabMagioTv.setText(getUpdatableString(R.string.tv_recordings_tab_tv).toUpperCase());
        vTabMagioGo.setText(getUpdatableString(R.string.tv_recordings_tab_go).toUpperCase());
        vTabPlanned.setText(getUpdatableString(R.string.tv_recordings_tab_planned).toUpperCase());
    }

    /**
     * Pushes the storage bar below the screen in proportion to the offset, using bottomMargin =
     * -barHeight * offset. With a 48 px bar, offset 0 leaves it in place, 0.5 gives -24 and 1
     * gives -48.
     */
    private void setProgressBarBottomMargin(float positionOffset) {
        int barHeight = (int) getResources().getDimension(R.dimen.recordings_storage_bar_height);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vProgressBarLayout.getLayoutParams();
        params.bottomMargin = (int) (-barHeight * positionOffset);
        vProgressBarLayout.setLayoutParams(params);

        // The pager's bottom margin switches to barHeight under 0.05 and to 0 over 0.95. The list
        // therefore ends above a shown bar and takes the full height when the bar is hidden.
        // Offsets in between leave the pager margin as it was.
        if (positionOffset < 0.05) {
            RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) vPager.getLayoutParams();
            listParams.setMargins(listParams.leftMargin, listParams.topMargin, listParams.rightMargin, barHeight);
        } else if (positionOffset > 0.95) {
            RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) vPager.getLayoutParams();
            listParams.setMargins(listParams.leftMargin, listParams.topMargin, listParams.rightMargin, 0);
        }
    }

    // Unused empty pager adapter.
    class temp extends FragmentStatePagerAdapter {
        public temp(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return 0;
        }
    }

    /**
     * Supplies the three RecordingsFragment pages and tracks which one is active. All lookups go
     * through instantiateItem, which returns the fragment already held for a position or creates
     * one through getItem.
     */
    private final class ViewPagerAdapter extends FragmentStatePagerAdapter  {

        private final static int PAGE_COUNT = 3;

        /**
         * Starts at 0 and changes only in setFragmentActive, so refreshActive and
         * getCurrentFragment act on the page last passed there.
         */
        private int mActiveFragmentPos;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Any index outside 0 to 2 throws AssertionError; getCount keeps the pager within those
         * three pages.
         */
        @Override
        public Fragment getItem(int position) {
            RecordingsFragment fragment;
            switch (position){
                case 0:
                    fragment = RecordingsFragment.getInstance(StorageTypeEnum.go);
                    break;
                case 1:
                    fragment = RecordingsFragment.getInstance(StorageTypeEnum.goAndIpTv);
                    break;
                case 2:
                    fragment = RecordingsFragment.getInstance(StorageTypeEnum.iptv);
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

        public void clearActiveFlags() {
            getFragment(0).setActive(false);
            getFragment(1).setActive(false);
            getFragment(2).setActive(false);
        }

        public void refreshActive() {
            getFragment(mActiveFragmentPos).refresh();
        }

        /**
         * Clears the flag on all three pages first, so at most one page is active at a time.
         */
        public void setFragmentActive(int position) {
            clearActiveFlags();
            getFragment(position).setActive(true);
            mActiveFragmentPos = position;
        }

        public RecordingsFragment getCurrentFragment() {
            return getFragment(mActiveFragmentPos);
        }

        public RecordingsFragment getFragment(int position) {
            return ((RecordingsFragment)instantiateItem(vPager, position));
        }
    }

    /**
     * When the index changed, the old page's fragment is told it is hidden before the new one is
     * told it is visible. With equal indices, only the visible call runs. Null results are
     * skipped.
     */
    private void startDataLoad(ViewPagerAdapter adapter, int previousPosition, int position) {
        if (previousPosition != position) {
            IVisible previousFragment = (IVisible) adapter.instantiateItem(vPager, previousPosition);
            if (previousFragment != null){
                previousFragment.setVisible(false);
            }
        }

        IVisible basePagedGridListFragment = (IVisible) adapter.instantiateItem(vPager, position);
        if (basePagedGridListFragment != null){
            basePagedGridListFragment.setVisible(true);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        setTitle(getUpdatableString(R.string.title_recordings));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The delete item is always shown on the toolbar and opens selection mode through
        // onOptionsItemSelected.
        final MenuItem menuItem = menu.add(0, MENU_ITEM_DELETE, 0, getUpdatableString(R.string.tv_recordings_menu_delete));
        menuItem.setIcon(R.drawable.ic_trash_white);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        if (mHasIpTv != null && mHasIpTv) {
        }
    }

    @Override
    public boolean onBackPressed(boolean fromActionBar) {
        // Back closes an open selection mode and reports the press as consumed; otherwise the base
        // class decides.
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
            return true;
        } else {
            return super.onBackPressed(fromActionBar);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case MENU_ITEM_DELETE:
                // Starts selection mode on the toolbar, and the title shows the current page's
                // selected count.
                mActionMode = getProjectActivity().getToolbar().startActionMode(mActionModeCallback);
                updateActionModeTitle(getCurrentFragment().getSelectedItemsCount(true));
                break;
            case MENU_ITEM_TIME_WINDOW:
                DetailActivity.call(getActivity(), RecordTimeWindowFragment.class, null);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected boolean useDefaultErrorListener() {
        // The delete request handles its own errors through handleApiError and
        // handleConnectionError.
        return false;
    }

    /**
     * Drives selection mode. Creation builds the menu and the title, prepare locks the pager in
     * edit mode, the delete action sends the request, and destroy restores the normal screen.
     */
    private final ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            MenuItem deleteItem = menu.add(0, MENU_ITEM_DELETE, 0, getUpdatableString(R.string.tv_recordings_menu_delete));
            deleteItem.setIcon(R.drawable.ic_trash_white);
            deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            // The custom view's text shows the selected count. Tapping it opens or closes the
            // select-all popup, whose label depends on whether every item is checked at that
            // moment.
            final View customView = getLayoutInflater(null).inflate(R.layout.view_contextual_spinner, null, false);
            mContextTitle = (TextView) customView.findViewById(R.id.textView);
            mContextTitle.setOnClickListener(v -> {
                boolean allItemsChecked = false;
                RecordingsFragment recordingsFragment = getCurrentFragment();
                if(recordingsFragment != null){
                    allItemsChecked = recordingsFragment.allItemsChecked();
                }
                toggleSelectAllPopup(mContextTitle, allItemsChecked);
            });

            mode.setCustomView(customView);

            // The detail pane is hidden while items are being selected and shown again in
            // onDestroyActionMode.
            if (vDetail != null) {
                vDetail.setVisibility(View.GONE);
            }

            return true;
        }

        // A tap while the popup is open closes it instead of opening another. The popup has a
        // single entry. Picking it selects everything when not all items were checked and clears
        // the selection otherwise, then writes the new count into the title. allItemsChecked is
        // captured when the popup opens.
        private void toggleSelectAllPopup(final View btn, final boolean allItemsChecked) {
            if (mPopupMenu != null && !mPopupMenu.isClosed()) {
                mPopupMenu.close();
                mPopupMenu = null;
            } else {
                mPopupMenu = new PopupMenu(mContext);
                mPopupMenu.setAdapter(RecordingsRootFragment.createPopupAdapter(RecordingsRootFragment.this, allItemsChecked));
                mPopupMenu.setOnItemClickListener(new PopupMenu.IMenuClickListener() {
                    @Override
                    public void onItemClick(View view, int position, Adapter adapter) {
                        RecordingsFragment fragment = getCurrentFragment();
                        fragment.selectAllItems(!allItemsChecked);
                        int selectedCount = fragment.getSelectedItemsCount(false);
                        RecordingsRootFragment.this.updateActionModeTitle(selectedCount);
                    }
                });
                mPopupMenu.show((ViewGroup) getView(), btn);
            }
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Hides the tabs and stops paging, so the page being edited stays current until the
            // mode ends.
            vSlidingTabStrip.setVisibility(View.GONE);
            vPager.setPagingEnabled(false);

            RecordingsFragment fragment = getCurrentFragment();
            fragment.getAdapter().setEditMode(true);
            fragment.getAdapter().notifyDataSetInvalidated();

            getCurrentFragment().getAbsListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
            // Returning false tells the system the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean handled=false;
            switch (item.getItemId()) {
                case MENU_ITEM_DELETE:
                    final RecordingsFragment fragment = getCurrentFragment();
                    final List<String> list = fragment.getSelectedItemsAsList();
                    // An empty selection sends nothing and keeps the mode open, yet still counts
                    // as handled.
                    if (list.size() != 0) {
                        StorageTypeEnum platform;
                        // Maps the current page to its storage type the same way getItem does: 0
                        // go, 2 iptv, 1 goAndIpTv.
                        if (vPager.getCurrentItem() == 0) {
                            platform = StorageTypeEnum.go;
                        } else if (vPager.getCurrentItem() == 2) {
                            platform = StorageTypeEnum.iptv;
                        } else {
                            platform = StorageTypeEnum.goAndIpTv;
                        }

                        GAHelper.sendEvent(new RecordEvent("event_delete_record", null));

                        DeleteRecordingRequest deleteRecordingRequest = new DeleteRecordingRequest(list, platform, new ApiService.CallApiListener<BaseResponse>() {
                            @Override
                            public void onApiCallResponse(BaseResponse response) {
                                // The confirmation and local removal run only while attached.
                                // Cache invalidation runs regardless, dropping the cached list
                                // entries keyed with (type, 0, 0) for all three storage types, so
                                // any tab reloads.
                                if (isAdded()) {
                                    hideProgress();
                                    AppCrouton.confirm(getActivity(), getUpdatableString(R.string.tv_recordings_deleted), vPager);
                                    fragment.deleteItems(list);
                                }

                                mApi.invalidateHttpCacheEnty(ListRecordingsRequest.getStaticCacheKey(StorageTypeEnum.iptv, 0, 0), true);
                                mApi.invalidateHttpCacheEnty(ListRecordingsRequest.getStaticCacheKey(StorageTypeEnum.go, 0, 0), true);
                                mApi.invalidateHttpCacheEnty(ListRecordingsRequest.getStaticCacheKey(StorageTypeEnum.goAndIpTv, 0, 0), true);
                            }

                            @Override
                            public void onApiCallRequestError(ServerApiError e) {
                                super.onApiCallRequestError(e);
                                handleApiError(e);
                            }

                            @Override
                            public void onApiCallConnectionError(ApiService.Error ex) {
                                super.onApiCallConnectionError(ex);
                                handleConnectionError(ex);
                            }
                        });
                        deleteRecordingRequest.setTag(getUniqueTag());
                        SL.get(ApiService.class).callApi(deleteRecordingRequest);
                        // Drops the current type's cached list as soon as the request is sent,
                        // before any response arrives.
                        mApi.invalidateHttpCacheEnty(ListRecordingsRequest.getStaticCacheKey(platform, 0, 0), true);
                        // The success callback hides the progress shown here.
                        showProgressTop();
                        mode.finish();
                    }
                    handled=true;
                    break;
                default:
                    break;
            }
            return handled;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Reverses onPrepareActionMode and onCreateActionMode: paging, the tabs and the detail
            // pane come back, and the list leaves edit mode.
            vPager.setPagingEnabled(true);
            vSlidingTabStrip.setVisibility(View.VISIBLE);

            if (vDetail != null) {
                vDetail.setVisibility(View.VISIBLE);
            }

            RecordingsFragment fragment = getCurrentFragment();
            fragment.getAdapter().setEditMode(false);
            fragment.getAdapter().notifyDataSetInvalidated();

            mActionMode = null;
            // Closes a select-all popup left open, so it does not outlive the mode.
            if (mPopupMenu != null) {
                mPopupMenu.close();
            }
            if (mode == mActionMode) {
                mActionMode = null;
            }

            // Single choice is restored only when the activity shows a detail container.
            if (getProjectActivity().findViewById(R.id.detail) != null) {
                getCurrentFragment().getAbsListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
        }
    };


    @Override
    public boolean handleMessage(Message message) {
		// Each storage value changes only when its key is present, so one message can update
		// either platform alone. Every message is still passed on to the base class at the end.
		if (message.what == R.id.msg_storage_updated) {
			if (isAdded()) {
                if (message.getData().containsKey("MSG_INTEGER_BUNDLE_USED_SPACE_OTT")) {
                    mOttStoragePercent = message.getData().getFloat("MSG_INTEGER_BUNDLE_USED_SPACE_OTT");
                }
                if (message.getData().containsKey("MSG_INTEGER_BUNDLE_USED_SPACE_IPTV")) {
                    mIptvStoragePercent = message.getData().getFloat("MSG_INTEGER_BUNDLE_USED_SPACE_IPTV");
                }
                updateStorageSpaceInfo();
            }
        } else if (message.what == R.id.msg_selected_count_changed) {
			if (isAdded()) {
                int newCount = message.getData().getInt("MSG_INTEGER_BUNDLE_SELECTED_COUNT");
                updateActionModeTitle(newCount);
            }
        } else if (message.what == R.id.msg_recordings_start_delete) {
			if (isAdded()) {
                // Opens selection mode at a list's request, with the title starting at one
                // selected.
                mActionMode = getProjectActivity().getToolbar().startActionMode(mActionModeCallback);
                updateActionModeTitle(1);
            }
		}
        return super.handleMessage(message);
	}

	@Override
	public void onDestroyView() {
		// Ends selection mode before the views are released, because its destroy callback uses
		// vPager, the tab strip and the current fragment.
		if (mActionMode != null) {
			mActionMode.finish();
			mActionMode = null;
        }
        super.onDestroyView();
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the flag only when it is known. When it is missing, onCreate's containsKey check
        // fails and a new config request is sent.
        if (mHasIpTv != null) {
            outState.putBoolean("hasIptv", mHasIpTv);
        }
    }


    /**
     * Builds a one-entry popup adapter whose label is deselect-all when every item is checked and
     * select-all otherwise. getLabel shows that entry's string.
     */
    public static PopupMenu.PopupAdapter<Object> createPopupAdapter(ProjectBaseFragment baseFragment, boolean allItemsChecked) {
        String label;
        if (allItemsChecked) {
            label = baseFragment.getUpdatableString(R.string.tv_recordings_deselect_all);
        } else {
            label = baseFragment.getUpdatableString(R.string.tv_reminder_select_all);
        }
        return new PopupMenu.PopupAdapter<Object>(baseFragment.getActivity(), new String[]{label}, R.layout.item_dropdown_popup_delete) {

            @Override
            protected CharSequence getLabel(int position) {
                return getItem(position).toString();
            }
        };
    }


    /**
     * Resolves the fragment for the pager's current page through the adapter, which creates it if
     * none is held.
     */
    public RecordingsFragment getCurrentFragment() {
        return (RecordingsFragment) vPager.getAdapter().instantiateItem(vPager, vPager.getCurrentItem());
    }

    public void updateActionModeTitle(int selected) {
        // Does nothing until onCreateActionMode has inflated the title view.
        if (mContextTitle != null) {
            mContextTitle.setText(selected + " " + getUpdatableString(R.string.actionmode_selected));
        }
    }

    /**
     * Picks the value for the current page (2 uses IPTV, 0 uses OTT) and returns on page 1, where
     * the bar is hidden. The value is scaled by 100 and the remainder taken. Example: 0.3 gives 30
     * and a remainder of 70, so the bar shows 30 and the text is given 70.
     */
    public void updateStorageSpaceInfo() {
        float currentSpace;
        if (vPager.getCurrentItem() == 2) {
            currentSpace = mIptvStoragePercent;
        } else if (vPager.getCurrentItem() == 0) {
            currentSpace = mOttStoragePercent;
        } else {
            return;
        }

        int percentil = (int) (100 * currentSpace);
        percentil = Math.max(0, 100 - percentil);
        // The upper clamp matters for negative values: -0.2 gives -20, then a remainder of 120,
        // clamped to 100, leaving the bar at 0.
        percentil = Math.min(Math.max(0, percentil), 100);
        vProgressBar.setProgress(100 - percentil);

        vProgressTextView.setText(getUpdatableString(R.string.recordings_storage_space, percentil));
    }

    /**
     * Called while scrolling, with the left page of the visible pair. Position 0 uses the OTT
     * value. Position 1 uses the IPTV value, so the bar already shows page 2's figure while it
     * slides in. Position 2 returns. The arithmetic matches updateStorageSpaceInfo().
     */
    public void updateStorageSpaceInfo(int position) {
        float currentSpace;
        if (position == 1) {
            currentSpace = mIptvStoragePercent;
        } else if (position == 0) {
            currentSpace = mOttStoragePercent;
        } else {
            return;
        }

        int percentil = (int) (100 * currentSpace);
        percentil = Math.max(0, 100 - percentil);
        percentil = Math.min(Math.max(0, percentil), 100);
        vProgressBar.setProgress(100 - percentil);

        vProgressTextView.setText(getUpdatableString(R.string.recordings_storage_space, percentil));
    }

    private final View.OnClickListener mTabClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tab's index in mTabs is its page index, so the click switches the pager to that
            // tab's page.
            vPager.setCurrentItem(mTabs.indexOf(v));
        }
    };

    /**
     * Replaces whatever is in the detail container with a new TvDetailPagedFragment built from the
     * bundle. Nothing happens while the fragment is detached.
     */
    public void openTabletDetail(Bundle bundle) {
        if (isAdded()) {
            final FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            TvDetailPagedFragment detailFragment = new TvDetailPagedFragment();
            detailFragment.setArguments(bundle);
            ft.replace(R.id.detail, detailFragment);
            ft.commit();
        }
    }

    @Override
    public void seActiveDetailPosition(int pos) {
        // Forwards the position to the current page's list.
        getCurrentFragment().selectItem(pos);
    }

    @Override
    public void refresh() {
        // Refreshes only the adapter's active page, and only while attached with an adapter set.
        if (isAdded()) {
            if (((ViewPagerAdapter)vPager.getAdapter()) != null) {
                ((ViewPagerAdapter)vPager.getAdapter()).refreshActive();
            }
        }
    }
}
