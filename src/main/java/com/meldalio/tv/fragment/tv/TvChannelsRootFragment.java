/*
 * Hosts a pager of channel program lists with a tab strip, in either the TV schedule mode or the
 * archive mode chosen by a bundle argument. On view creation it binds views, reads the login
 * state, and normalises the static `TVProgramFragment.sActiveGroupId`, which it shares with the
 * pages. It then attaches an adapter whose page count depends on archive mode, the Digi build flag
 * and login. Page changes update that shared group and call `startDataLoad`, which marks the old
 * page hidden and the new one visible through `IVisible`. The options menu opens search or the
 * channels tutorial.
 */
package com.meldalio.tv.fragment.tv;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.BuildConfig;
import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.SearchActivity;
import com.meldalio.tv.activity.TutorialActivity;
import com.meldalio.tv.core.IVisible;
import com.meldalio.tv.core.ListTypeEnum;
import com.meldalio.tv.fragment.parent.ProjectBaseFragment;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.view.SlidingTabStrip;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;

import java.util.Arrays;

public class TvChannelsRootFragment extends ProjectBaseFragment implements SearchView.OnQueryTextListener {
    /**
     * This argument key is written by `getArgs` and read only by `isArchive`.
     */
    private static final String ARG_ARCHIVE = "arg_archive";

    @Bind(R.id.pager)
    ViewPager vPager;

    @Bind(R.id.tabLive)
    TextView vTabLive;

    @Bind(R.id.tabFavourite)
    TextView vTabFavourite;

    @Bind(R.id.tabAll)
    TextView vTabAll;

    @Bind(R.id.slidingTabStrip)
    SlidingTabStrip vSlidingTabStrip;

    @Bind(R.id.tabFavouriteSeparator)
    View vTabFavouriteSeparator;

    /**
     * Captured once per view creation, so the adapter's page count and the tab set stay fixed
     * until the view is rebuilt.
     */
    private boolean mLoggedInLayout;
    /**
     * Holds the tabs left in the strip, in pager order. It is assigned only in non-Digi builds,
     * the only builds that attach tab click listeners.
     */
    private TextView[] mTabs;

    /**
     * Passing true gives archive mode: a single ARCHIVE page, a hidden tab strip and the archive
     * title.
     */
    public static Bundle getArgs(boolean fromArchive) {
        Bundle args = new Bundle(1);
        args.putBoolean(ARG_ARCHIVE, fromArchive);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, `onCreateOptionsMenu` and `onOptionsItemSelected` are never called
        // for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(R.layout.fragment_channels_root);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come first, because the view fields used just below stay null until this
        // call.
        ButterKnife.bind(this, view);
        initStrings(view);
        if (isArchive()) {
            vSlidingTabStrip.setVisibility(View.GONE);
        }

        // The tutorial is launched on every view creation while this setting is on, not just once.
        if (SL.get(AppSettingsService.class).isTutorialChannelsEnabled()) {
            TutorialActivity.call(getActivity(), TutorialActivity.TutorialScreenType.Channels);
        }

        mLoggedInLayout = SL.get(AppSettingsService.class).isLoggedIn();

        final ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), mLoggedInLayout, BuildConfig.isDigi);
        // The shared static group is normalised before the pager is set up. Archive always forces
        // ARCHIVE. A missing group, or one left at ARCHIVE by the archive screen, becomes FAVORITE
        // when logged in and LIVE otherwise. When logged out, only LIVE, the one page, is kept.
        if (isArchive()) {
            TVProgramFragment.sActiveGroupId = ListTypeEnum.ARCHIVE;
        } else if (TVProgramFragment.sActiveGroupId == null || ListTypeEnum.ARCHIVE.equals(TVProgramFragment.sActiveGroupId)) {
            if (mLoggedInLayout) {
                TVProgramFragment.sActiveGroupId = ListTypeEnum.FAVORITE;
            } else {
                TVProgramFragment.sActiveGroupId = ListTypeEnum.LIVE;
            }
        } else {
            if (!mLoggedInLayout) {
                if (!TVProgramFragment.sActiveGroupId.equals(ListTypeEnum.LIVE)) {
                    TVProgramFragment.sActiveGroupId = ListTypeEnum.LIVE;
                }
            }
        }

        vPager.setAdapter(adapter);
        // Up to three pages on each side stay alive, so with at most three pages all of them
        // remain instantiated while switching tabs.
        vPager.setOffscreenPageLimit(3);

        // Only non-Digi builds have tabs. When logged out, the strip keeps only the Live tab, the
        // one page's list; the other tabs and the separator are removed from it.
        if (!BuildConfig.isDigi) {
            if (mLoggedInLayout) {
                // A tab's index in this array is used as the pager position by
                // mTabClickedListener, so it follows the pages: LIVE, FAVORITE, ALL.
                mTabs = new TextView[]{vTabLive, vTabFavourite, vTabAll};
            } else {
                mTabs = new TextView[]{vTabLive};
                vSlidingTabStrip.removeView(vTabFavourite);
                vSlidingTabStrip.removeView(vTabFavouriteSeparator);
                vSlidingTabStrip.removeView(vTabAll);
            }

            // Listeners go on all three tabs even when some were removed above; removed tabs are
            // no longer in the strip.
            vTabAll.setOnClickListener(mTabClickedListener);
            vTabFavourite.setOnClickListener(mTabClickedListener);
            vTabLive.setOnClickListener(mTabClickedListener);

            vPager.setPageMargin((int) getResources().getDimension(R.dimen.viewpager_divider_width));
            // If the divider drawable fails to load, the error is only logged and the pager keeps
            // the margin with no divider.
            try {
                vPager.setPageMarginDrawable(R.drawable.pager_divider);
            } catch (Exception ex) {
                LogManager2.e("Load R.drawable.divider_page_view failed. Why?", ex);
            }
            vSlidingTabStrip.setViewPager(vPager, new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The shared group is set from the new position first. The previous position
                    // passed on is whatever `getCurrentTabIndex()` returns after that update.
                    TVProgramFragment.sActiveGroupId = TVProgramFragment.getActiveGroupId(position);
                    TvChannelsRootFragment.this.startDataLoad(adapter, TVProgramFragment.getCurrentTabIndex(), position);
                }
            });

            // This runs only on first creation; after a state restore the pager is not
            // repositioned here and no page is marked visible.
            if (savedInstanceState == null) {
                vPager.setCurrentItem(TVProgramFragment.getCurrentTabIndex());
                // Selecting page 0 on a pager already at 0 fires no `onPageSelected`, so page 0 is
                // shown directly, with previous and current both 0.
                if (TVProgramFragment.getCurrentTabIndex() == 0) {
                    this.startDataLoad(adapter, 0, TVProgramFragment.getCurrentTabIndex());
                }
            }
        } else {
            vSlidingTabStrip.setVisibility(View.GONE);
            // The Digi build has one page, so it is shown directly; previous equals current, so
            // nothing is hidden.
            this.startDataLoad(adapter, 0, 0);
        }
    }

    private void initStrings(View view) {
        vTabLive.setText(getUpdatableString(R.string.live_tab));
        vTabFavourite.setText(getUpdatableString(R.string.tv_schedule_favourite));
        vTabAll.setText(getUpdatableString(R.string.tv_schedule_all));
    }

    /**
     * `instantiateItem` returns the page fragment already held for that position, or creates one
     * through `getItem`. The cast requires every page fragment to implement `IVisible`. For
     * example, going from 0 to 2 hides page 0 and shows page 2, while 0 to 0 only shows page 0.
     */
    private void startDataLoad(final ViewPagerAdapter adapter, int previousPosition, final int position) {
        if (previousPosition != position) {
            IVisible previousFragment = (IVisible) adapter.instantiateItem(vPager, previousPosition);
            if (previousFragment != null) {
                previousFragment.setVisible(false);
            }
        }

        IVisible basePagedGridListFragment = (IVisible) adapter.instantiateItem(vPager, position);
        if (basePagedGridListFragment != null) {
            basePagedGridListFragment.setVisible(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.current_tv, menu);
        // Search is hidden in the Digi build, but the item is still inflated.
        if (BuildConfig.isDigi) {
            menu.findItem(R.id.menu_search).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_search:
                SearchActivity.call(getActivity(), SearchActivity.CategoryTypeEnum.TV);
                break;
            case R.id.menu_program_help:
                TutorialActivity.call(getActivity(), TutorialActivity.TutorialScreenType.Channels);
                break;
        }
        // Super is called even after a handled item, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isArchive()) {
            getActivity().setTitle(R.string.title_archive);
        } else {
            // The archive uses a fixed resource title, while the schedule title goes through
            // `getUpdatableString`.
            getActivity().setTitle(getUpdatableString(R.string.title_tvschedule));
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        if (!TextUtils.isEmpty(query)) {
        }
        // Returning false lets the `SearchView` apply its default submit handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Suggestions need at least three characters: "new" triggers a load, "ne" does not.
        if (!TextUtils.isEmpty(newText) && newText.length() > 2) {
            loadTvSuggestion(newText);
        }
        return false;
    }

    private void loadTvSuggestion(String title) {
    }

    @Override
    protected boolean useDefaultErrorListener() {
        return false;
    }

    private boolean isArchive() {
        // Returns false when there are no arguments. The adapter also calls this, so the mode
        // follows the arguments rather than a copy taken at construction.
        return getArguments() != null && getArguments().getBoolean(ARG_ARCHIVE, false);
    }

    private final View.OnClickListener mTabClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked tab's index in `mTabs` becomes the pager position, so tab 1 (Favourite)
            // selects page 1.
            vPager.setCurrentItem(Arrays.asList(mTabs).indexOf(v));
        }
    };

    /**
     * The login and Digi flags are fixed when the adapter is built. `POSITION_NONE` makes any
     * `notifyDataSetChanged` rebuild every page.
     */
    private final class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final boolean mIsLoggedIn;
        private final boolean mIsDigiGo;

        public ViewPagerAdapter(FragmentManager fm, boolean isLoggedIn, boolean isDigiGo) {
            super(fm);
            mIsLoggedIn = isLoggedIn;
            mIsDigiGo = isDigiGo;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Archive mode ignores the position, because `getCount` then gives one page.
            if (isArchive()) {
                fragment = TvChannelsProgramFragment.getInstance(ListTypeEnum.ARCHIVE);
            } else {
                if (mIsDigiGo) {
                    fragment = TvChannelsProgramFragment.getInstance(ListTypeEnum.LIVE);
                } else {
                    switch (position) {
                        case 0:
                            fragment = TvChannelsProgramFragment.getInstance(ListTypeEnum.LIVE);
                            break;
                        case 1:
                            fragment = TvChannelsProgramFragment.getInstance(ListTypeEnum.FAVORITE);
                            break;
                        case 2:
                            fragment = TvChannelsProgramFragment.getInstance(ListTypeEnum.ALL);
                            break;
                        default:
                            // Only reachable if the position were at least 3, which `getCount`
                            // never allows.
                            throw new AssertionError("Unexpected tab index " + position);
                    }
                }
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Archive gives 1, the Digi build gives 1, logged out gives 1, and logged in on a
            // non-Digi build gives 3 (LIVE, FAVORITE, ALL).
            return isArchive() ? 1 : (mIsDigiGo || !mIsLoggedIn) ? 1 : 3;
        }
    }
}
