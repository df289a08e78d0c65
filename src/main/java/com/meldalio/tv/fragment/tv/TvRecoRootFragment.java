/*
 * Shows three recommendation tabs (now, soon, archive) in a pager whose pages are built from the
 * TvReco passed in the arguments, with clickable tab labels and a sliding strip. The
 * personalization setting, read when the view is created, decides whether swiping works and which
 * tab clicks switch pages. The archive tab is reachable either way; the now and soon tabs open a
 * consent dialog instead, and onConsentFinished rereads the setting and jumps to the remembered
 * tab. The response of the request from createRequest refreshes the existing page fragments
 * through the adapter rather than rebuilding the pager.
 */
package com.meldalio.tv.fragment.tv;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.TvReco;
import com.meldalio.tv.api.model.response.VodPromoResponse;
import com.meldalio.tv.api.request.parent.BaseRequest;
import com.meldalio.tv.api.request.vod.VodPromoRequest;
import com.meldalio.tv.fragment.dialog.ConsentDialog;
import com.meldalio.tv.fragment.parent.BaseDataLoadingFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.view.SlidingTabStrip;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;

import java.util.Arrays;

public class TvRecoRootFragment extends BaseDataLoadingFragment implements ConsentDialog.IConsentDialogListener {
    /**
     * Keys shared by getBundle, which writes the arguments, and onViewCreated, which reads them
     * back.
     */
    private static final String ARG_SERIALIZABLE_TV_RECO = "tv_reco_serializable";
    private static final String ARG_SERIALIZABLE_ENUM_TAB_TO_FOCUS = "ARG_SERIALIZABLE_ENUM_TAB_TO_FOCUS";

    public enum Tab {
        NOW,
        SOON,
        ARCHIVE,
        ;
    }

    @Bind(R.id.pager) SwipeBlockingViewPager vPager;
    @Bind(R.id.tabNow) TextView vTabNow;
    @Bind(R.id.tabSoon) TextView vTabSoon;
    @Bind(R.id.tabArchive) TextView vTabArchive;
    @Bind(R.id.slidingTabStrip) SlidingTabStrip vSlidingTabStrip;

    /** Tabs in same order in which they are displayed, i.e. now/ soon/ archive */
    private TextView[] mTabs;
    /**
     * Remembered so onConsentFinished can open the tab the user asked for once consent has been
     * given.
     */
    private int clickedTabIndex;
    private ViewPagerAdapter mAdapter;

    private boolean mLoggedInLayout;
    private boolean mCanPersonalize;
    private final View.OnClickListener mTabClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view's position in mTabs equals its pager page, because mTabs follows display
            // order; tapping vTabSoon gives 1.
            clickedTabIndex = Arrays.asList(mTabs).indexOf(v);
            // Archive (ordinal 2) is always allowed; the other tabs need personalization.
            if(mCanPersonalize || clickedTabIndex == Tab.ARCHIVE.ordinal()) {
                vPager.setCurrentItem(clickedTabIndex);
            } else {
                // The tag check keeps repeated taps from stacking a second dialog while one is
                // already showing.
                if (getFragmentManager().findFragmentByTag("consent-dialog") == null) {
                    ConsentDialog consentDialog = ConsentDialog.newInstance();
                    // Setting this fragment as target lets the dialog reach it through
                    // getTargetFragment.
                    consentDialog.setTargetFragment(TvRecoRootFragment.this, 0);
                    consentDialog.show(TvRecoRootFragment.this.getFragmentManager(), "consent-dialog");
                }
            }
        }
    };

    @Override
    protected BaseRequest createRequest(int currentPage) {
        return new VodPromoRequest(true,  new ApiService.CallApiListener<VodPromoResponse>() {
            @Override
            public void onApiCallResponse(VodPromoResponse response) {
                // mAdapter must already exist, so this relies on onViewCreated having run; all
                // three page fragments get their lists from the response's TvReco.
                mAdapter.setData(response.getTvReco());
                manageProgressOnApiCallResponse(response);
            }
        });
    }

    @Override
    protected boolean isSomeDataLoaded() {
        // Always reports data as present; the pages are filled from the arguments in onViewCreated
        // before any response arrives.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * tabToFocus may be null, which onViewCreated treats as no initial tab jump; data must not be
     * null, because the adapter constructor reads its now, soon and archive lists.
     */
    public static Bundle getBundle(TvReco data, Tab tabToFocus) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_SERIALIZABLE_TV_RECO, data);
        args.putSerializable(ARG_SERIALIZABLE_ENUM_TAB_TO_FOCUS, tabToFocus);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(R.layout.fragment_tvreco_root);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initStrings();

        final TvReco tvRecoData = (TvReco) getArguments().getSerializable(ARG_SERIALIZABLE_TV_RECO);

        mAdapter = new ViewPagerAdapter(getChildFragmentManager(), mLoggedInLayout, tvRecoData);
        vPager.setAdapter(mAdapter);
        // An offscreen limit equal to the page count (3) keeps every page alive, so the fragments
        // tracked by the adapter stay attached and setData reaches all of them.
        vPager.setOffscreenPageLimit(mAdapter.getCount());
        mTabs = new TextView[]{
                vTabNow,
                vTabSoon,
                vTabArchive,
        };

        vTabNow.setOnClickListener(mTabClickedListener);
        vTabSoon.setOnClickListener(mTabClickedListener);
        vTabArchive.setOnClickListener(mTabClickedListener);
        vPager.setPageMargin((int) getResources().getDimension(R.dimen.viewpager_divider_width));
        // A failure to set the divider drawable is only logged; the pager keeps working without
        // it.
        try {
            vPager.setPageMarginDrawable(R.drawable.pager_divider);
        } catch (Exception ex) {
            LogManager2.e("Load R.drawable.divider_page_view failed. Why?", ex);
        }
        final Tab tabToFocus = (Tab) getArguments().getSerializable(ARG_SERIALIZABLE_ENUM_TAB_TO_FOCUS);
        if (tabToFocus != null) {
            // Posting defers the jump to a later pass of the main thread, after this method has
            // finished wiring the pager and the tab strip.
            vPager.post(new Runnable() {
                @Override
                public void run() {
                    vPager.setCurrentItem(tabToFocus.ordinal());
                }
            });
        }

        vSlidingTabStrip.setViewPager(vPager, null);
        // Read once here; the same flag gates swiping and tab clicks until onConsentFinished reads
        // it again.
        mCanPersonalize = SL.get(AppSettingsService.class).isCanPersonalize();
        vPager.setSwipingEnabled(mCanPersonalize);
    }

    private void initStrings() {
        vTabNow.setText(getUpdatableString(R.string.reco_tab_now));
        vTabSoon.setText(getUpdatableString(R.string.reco_tab_soon));
        vTabArchive.setText(getUpdatableString(R.string.reco_tab_archive));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set on every start so the activity title matches this screen whenever it becomes
        // visible.
        getActivity().setTitle(getUpdatableString(R.string.title_recommended));
    }

    @Override
    protected boolean useDefaultErrorListener() {
        return false;
    }

    @Override
    public void onConsentFinished() {
        // The dialog may or may not have changed the setting, so it is reread. The pager moves
        // only if personalization is now allowed; otherwise it stays on the current page.
        mCanPersonalize = SL.get(AppSettingsService.class).isCanPersonalize();
        vPager.setSwipingEnabled(mCanPersonalize);
        if (mCanPersonalize) {
            vPager.setCurrentItem(clickedTabIndex);
        }
    }

    /**
     * Creates one fragment per tab up front and tracks the instances the pager actually shows,
     * so setData can refresh them in place.
     */
    private static final class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final boolean mIsLoggedIn;

        private TvRecoFragment tabNow;
        private TvRecoFragment tabSoon;
        private TvRecoFragment tabArchive;

        /**
         * The three page fragments are built eagerly, so data and each of its now, soon and
         * archive sections must be non-null.
         */
        public ViewPagerAdapter(FragmentManager fm, boolean isLoggedIn, TvReco data) {
            super(fm);
            tabNow = TvRecoFragment.getInstance(data.getNow().getItems());
            tabSoon = TvRecoFragment.getInstance(data.getSoon().getItems());
            tabArchive = TvRecoFragment.getInstance(data.getArchive().getItems());
            mIsLoggedIn = isLoggedIn;
        }

        public void setData(TvReco data) {
            tabNow.setData(data.getNow().getItems());
            tabSoon.setData(data.getSoon().getItems());
            tabArchive.setData(data.getArchive().getItems());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a state restore, FragmentStatePagerAdapter can return restored fragment
            // instances without calling getItem. Recording what it returns keeps setData aimed at
            // the fragments actually on screen.
            TvRecoFragment fragment = (TvRecoFragment) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    tabNow = fragment;
                    break;
                case 1:
                    tabSoon = fragment;
                    break;
                case 2:
                    tabArchive = fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Hands out the pre-built fragments by position; any position outside 0 to 2 throws.
            TvRecoFragment fragment;
            switch (position) {
                case 0:
                    fragment = tabNow;
                    break;
                case 1:
                    fragment = tabSoon;
                    break;
                case 2:
                    fragment = tabArchive;
                    break;
                default:
                    throw new AssertionError("Unexpected tab index " + position);
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever
            // notifyDataSetChanged is called, so the pages are recreated.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Fixed at three, matching the Tab values and the switch cases above.
            return 3;
        }
    }

    /** Blocks swiping ViewPager if there preference canPersonalize is set to false */
    public static class SwipeBlockingViewPager extends ViewPager {
        /**
         * Starts enabled; the fragment turns it off when personalization is not allowed.
         */
        private boolean isSwipingEnabled = true;

        public SwipeBlockingViewPager(Context context) {
            super(context);
        }

        public SwipeBlockingViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // When disabled, the short-circuit returns false without calling super, so drags never
            // move pages.
            return this.isSwipingEnabled && super.onTouchEvent(event);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // Not intercepting while disabled leaves touch events to the page contents, so taps
            // inside pages still work.
            return this.isSwipingEnabled && super.onInterceptTouchEvent(event);
        }

        public void setSwipingEnabled(boolean swipeable) {
            this.isSwipingEnabled = swipeable;
        }
    }
}
