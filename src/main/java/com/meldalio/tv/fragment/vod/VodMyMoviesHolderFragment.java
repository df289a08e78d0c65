/*
 * Hosts the VoD 'my collection' screen: three tab labels and a sliding strip above a three-page
 * ViewPager whose pages show favourites, purchased and history. Tab clicks and page swipes both
 * move the pager. On each selection, startDataLoad calls setVisible(false) on the page being left
 * and setVisible(true) on the page being entered. The last selected tab is kept in a static field,
 * so a fresh instance of the fragment opens on that tab. On tablets, a movie opens inline in an
 * optional detail container that a back press hides and then removes. On phones it opens in a
 * separate activity.
 */
package com.meldalio.tv.fragment.vod;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivityFade;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.api.request.tv.IIDProgramProvider;
import com.meldalio.tv.core.IVisible;
import com.meldalio.tv.core.LoginRequired;
import com.meldalio.tv.fragment.parent.ProjectBaseFragment;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.view.SlidingTabStrip;

import eu.inloop.android.util.SL;
import eu.inloop.android.util.services.GlobalMessageService;
import eu.inmite.android.fw.IRefreshable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Module for VoD 'my collection' section
 */
@LoginRequired
public class VodMyMoviesHolderFragment extends ProjectBaseFragment implements IRefreshable {

    /**
     * These values are pager positions and also indexes into mTabs, so their order must match both
     * the tab list built in onViewCreated and the cases in the adapter.
     */
    public static final int SECTION_FAVORITED = 0;
    public static final int SECTION_PURCHASED = 1;
    public static final int SECTION_HISTORY = 2;

    /**
     * Static, so it is shared by every instance and outlives the fragment; the initial value is
     * the purchased tab.
     */
    private static int sLastSelectedTab = SECTION_PURCHASED;

    @Bind(R.id.tabVodFavorite)
    TextView vTabFavorite;
    @Bind(R.id.tabVodPurchased)
    TextView vTabPurchased;
    @Bind(R.id.tabVodHistory)
    TextView vTabHistory;

    @Bind(R.id.slidingTabStrip)
    SlidingTabStrip vSlidingTabStrip;
    @Bind(R.id.pager)
    ViewPager vPager;
    @Nullable
    @Bind(R.id.detail)
    ViewGroup vDetail;

    /**
     * The position of each label in this list is the pager page it selects.
     */
    private List<TextView> mTabs;

    private final View.OnClickListener mTabClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the three tab labels get this listener, so indexOf yields 0, 1 or 2, never -1.
            vPager.setCurrentItem(mTabs.indexOf(v));
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart so that the title is applied again each time the fragment becomes
        // visible.
        setTitle(R.string.title_my_movies);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(R.layout.fragment_vod_my_movies_root);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because every step below uses the bound fields.
        ButterKnife.bind(this, view);

        // The container is absent from layouts without inline detail. Where it exists, it starts
        // hidden, which isDetailOpened reads as "no detail open".
        if (vDetail != null) {
            vDetail.setVisibility(View.GONE);
        }

        mTabs = Arrays.asList(vTabFavorite, vTabPurchased, vTabHistory);

        vTabFavorite.setOnClickListener(mTabClickedListener);
        vTabPurchased.setOnClickListener(mTabClickedListener);
        vTabHistory.setOnClickListener(mTabClickedListener);

        final VodMyMoviesPagerAdapter adapter = new VodMyMoviesPagerAdapter(getChildFragmentManager(), mContext);
        vPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every created page alive, so startDataLoad gets
        // existing page fragments back.
        vPager.setOffscreenPageLimit(2);

        vSlidingTabStrip.setViewPager(vPager, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The old tab is passed before the static field is overwritten. For example, a
                // move from purchased to history hides page 1 and shows page 2.
                startDataLoad(adapter, sLastSelectedTab, position);
                sLastSelectedTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A fresh start jumps to the remembered tab. Setting page 0 while the pager already shows
        // page 0 is not a change, so for the favourite tab the page is made visible directly here.
        if (savedInstanceState == null) {
            vPager.setCurrentItem(sLastSelectedTab);
            if (sLastSelectedTab == SECTION_FAVORITED) {
                startDataLoad(adapter, SECTION_FAVORITED, sLastSelectedTab);
            }
        } else if (sLastSelectedTab == SECTION_FAVORITED) {
            vPager.setCurrentItem(SECTION_PURCHASED);
            startDataLoad(adapter, SECTION_FAVORITED, SECTION_PURCHASED);
        }
    }

    public void setSlidingTabVisible(boolean isVisible) {
        // Guarded because this can be called while no view is bound.
        if (vSlidingTabStrip != null) {
            vSlidingTabStrip.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * instantiateItem returns the page already held for a position or creates it. Every page must
     * implement IVisible for the cast to succeed. When both positions are equal, only the
     * setVisible(true) call runs.
     */
    private void startDataLoad(final PagerAdapter adapter, int fromPos, int toPos) {
        if (fromPos != toPos) {
            IVisible fromFragment = (IVisible) adapter.instantiateItem(vPager, fromPos);
            if (fromFragment != null) {
                fromFragment.setVisible(false);
            }
        }
        IVisible toFragment = (IVisible) adapter.instantiateItem(vPager, toPos);
        if (toFragment != null) {
            toFragment.setVisible(true);
        }
    }

    @Override
    public void refresh() {
        // Forwards the refresh to each child fragment that implements IRefreshable; these can
        // include pager pages and an inline detail fragment.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        for(Fragment f: fragments) {
            if (f instanceof IRefreshable) {
                ((IRefreshable)f).refresh();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.refresh, menu);
        SL.get(AppSettingsService.class);
    }

    public void openMovie(ArrayList<IIDProgramProvider> itemsInCategory, int itemPosition) {

        // The is_tablet boolean resource decides between inline detail and a separate detail
        // activity. Either way, the detail gets the whole list and the start index, so it can page
        // through the category.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            openTabletDetail(itemsInCategory, itemPosition);
        } else {
            DetailActivityFade.call(getProjectActivity(),
                                    VodDetailPagedFragment.class,
                                    VodDetailPagedFragment.getBundle(itemsInCategory, itemPosition));
        }
    }

    @Override
    public boolean onBackPressed(boolean comesFromActionBar) {
        boolean isConsumed;

        // An open inline detail consumes the back press. The container is hidden at once, the up
        // icon is reset, and the detail fragment is removed after 500 ms.
        if (isDetailOpened()) {
            SL.get(GlobalMessageService.class).sendEmptyMessage(R.id.msg_remove_options_menu);
            vDetail.setVisibility(View.GONE);
            ((MainActivity)getActivity()).setHomeUpIcon(false);

            vDetail.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have been detached during the delay, and a detached
                    // fragment has no usable child fragment manager.
                    if (isAdded()) {
                        FragmentManager fm = getChildFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.remove(fm.findFragmentById(R.id.detail));
                        ft.commit();
                        getProjectActivity().supportInvalidateOptionsMenu();
                    }
                }
            }, 500);
            isConsumed = true;
        } else {
            isConsumed = super.onBackPressed(comesFromActionBar);
        }
        return isConsumed;
    }

    private boolean isDetailOpened() {
        // A null container means this layout has no inline detail, so nothing can be open.
        return vDetail != null && vDetail.getVisibility() == View.VISIBLE;
    }

    /**
     * Requires the detail container to exist; openMovie calls this only when is_tablet is true.
     */
    private void openTabletDetail(ArrayList<IIDProgramProvider> itemsInCategory, int itemPosition) {
        vDetail.setVisibility(View.VISIBLE);

        ((MainActivity)getActivity()).setHomeUpIcon(true);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        VodDetailPagedFragment detailFragment = new VodDetailPagedFragment();
        Bundle bundle = VodDetailPagedFragment.getBundle(itemsInCategory, itemPosition);
        detailFragment.setArguments(bundle);
        // The target fragment gives the detail a reference back to this fragment.
        detailFragment.setTargetFragment(this, 0);

        // replace swaps out any detail already shown, so only one stays in the container.
        ft.replace(R.id.detail, detailFragment);
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return super.handleMessage(msg);
    }

    /**
     * Supplies the three section pages as VodMyMoviesFragment instances. FragmentStatePagerAdapter
     * calls getItem only when it has no fragment or saved state for that position.
     */
    public static class VodMyMoviesPagerAdapter extends FragmentStatePagerAdapter {

        private final Context mContext;

        public VodMyMoviesPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.mContext = context;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new VodMyMoviesFragment();
            if (position == SECTION_PURCHASED) {
                // The section constant passed to the page is the same value as its pager position.
                fragment.setArguments(VodMyMoviesFragment.getBundle(SECTION_PURCHASED));
            } else if (position == SECTION_FAVORITED) {
                fragment.setArguments(VodMyMoviesFragment.getBundle(SECTION_FAVORITED));
            } else if (position == SECTION_HISTORY) {
                fragment.setArguments(VodMyMoviesFragment.getBundle(SECTION_HISTORY));
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Maps positions 0 to 2 to localized tab titles. Any other position falls back to the
            // base PagerAdapter, which returns null.
            return position == SECTION_PURCHASED ? mContext.getString(R.string.my_movies_tab_purchased) :
                    position == SECTION_FAVORITED ? mContext.getString(R.string.my_movies_tab_favorite) :
                    position == SECTION_HISTORY? mContext.getString(R.string.my_movies_tab_history) : super.getPageTitle(position);
        }
    }
}
