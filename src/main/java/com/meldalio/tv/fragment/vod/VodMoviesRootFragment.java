/*
 * Hosts a two-page movie browser: a ViewPager whose adapter creates a recommended and an all
 * catalogue page, driven by a text tab and a tab holding a spinner, each mapped to its page by its
 * index in mTabs. Touching the spinner or pressing D-pad centre on it toggles a categories
 * fragment in the child fragment manager under a fixed tag instead of opening the spinner's own
 * list. That list is removed on resume and whenever the pager scrolls away from the all tab. When
 * the layout has a detail pane, opening a movie puts a VodDetailPagedFragment there and remembers
 * its arguments across saved state, and back hides the pane; otherwise the detail opens in a
 * separate activity.
 */
package com.meldalio.tv.fragment.vod;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivity;
import com.meldalio.tv.activity.DetailActivityFade;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.api.model.BaseVodEntity;
import com.meldalio.tv.api.request.tv.IIDProgramProvider;
import com.meldalio.tv.fragment.parent.ProjectBaseFragment;
import com.meldalio.tv.view.SlidingTabStrip;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inloop.android.util.services.GlobalHandlerService;

import java.util.ArrayList;
import java.util.Arrays;

public class VodMoviesRootFragment extends ProjectBaseFragment {

    /**
     * Tag shared by hideCategoriesList and toggleCategoriesList so both find the same categories
     * fragment.
     */
    private static final String TAG_CATEGORIES = "TAG_CATEGORIES";
    @Bind(R.id.pager)
    ViewPager vPager;
    @Bind(R.id.tabRecommended)
    TextView vTabRecommended;
    @Bind(R.id.tabAllSpinner)
    Spinner vTabAllSpinner;
    @Bind(R.id.tabAll)
    View vTabAll;
    @Bind(R.id.slidingTabStrip)
    SlidingTabStrip vSlidingTabStrip;
    @Nullable
    @Bind(R.id.detail)
    ViewGroup vDetail;
    /**
     * Tab views in page order: a tab's index here is the pager page it selects, so the order must
     * match ViewPagerAdapter.getItem.
     */
    private View[] mTabs;
    /**
     * Arguments of the detail shown in the tablet pane, or null when none is open; saved so the
     * pane can reopen after recreation.
     */
    private Bundle mOpenDetailArgs;

    /**
     * Consumes every touch, so the spinner's default handling never runs; only the finger-up event
     * toggles, so one tap toggles once instead of on both down and up.
     */
    private View.OnTouchListener Spinner_OnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                toggleCategoriesList();
            }
            return true;
        }
    };

    /**
     * Returns true for the D-pad centre key, so it never reaches the spinner's default handling
     * while it has focus. Only that key on release toggles the list.
     */
    private View.OnKeyListener Spinner_OnKey = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_UP) {
                toggleCategoriesList();
            }
            return keyCode == KeyEvent.KEYCODE_DPAD_CENTER;
        }
    };


    @Override
    public void onStart() {
        super.onStart();
        setTitle(getUpdatableString(R.string.title_shop_movies));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(R.layout.fragment_vod_movies_root);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removes a categories list left from before the pause, so the screen always resumes with
        // it closed.
        hideCategoriesList();
    }

    private void hideCategoriesList() {
        FragmentManager fm = getChildFragmentManager();
        Fragment categoriesFragment = fm.findFragmentByTag(TAG_CATEGORIES);
        if (categoriesFragment != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(categoriesFragment);
            ft.commit();
            fm.executePendingTransactions();
        }
    }

    /**
     * Adds a fresh categories fragment into R.id.frame when none is tagged, otherwise removes the
     * tagged one.
     */
    private void toggleCategoriesList() {
        FragmentManager fm = getChildFragmentManager();
        Fragment categoriesFragment = fm.findFragmentByTag(TAG_CATEGORIES);
        if (categoriesFragment == null) {
            FragmentTransaction ft = fm.beginTransaction();
            VodCategoriesFragment detailFragment = new VodCategoriesFragment();
            ft.add(R.id.frame, detailFragment, VodMoviesRootFragment.TAG_CATEGORIES);
            ft.commit();
            // Executing at once makes the next findFragmentByTag see the change; without it a
            // quick second toggle could still find no fragment and add a second one.
            fm.executePendingTransactions();
        }
        else {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(categoriesFragment);
            ft.commit();
            fm.executePendingTransactions();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields must be bound before the code below uses them.
        ButterKnife.bind(this, view);
        initStrings();

        // The spinner holds one label only, so it always shows the all text; categories are chosen
        // through the toggled fragment, not through the spinner's list.
        String[] vals = {getUpdatableString(R.string.vod_movies_all)};
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_vod_category_item, R.id.title, vals);
        vTabAllSpinner.setAdapter(spinnerAdapter);
        vTabAllSpinner.setOnTouchListener(Spinner_OnTouch);
        vTabAllSpinner.setOnKeyListener(Spinner_OnKey);

        final ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        vPager.setAdapter(adapter);
        // A limit of 3 exceeds the two pages, so both catalogue pages stay alive once created.
        vPager.setOffscreenPageLimit(3);

        mTabs = new View[]{
                vTabRecommended,
                vTabAll
        };

        vTabRecommended.setOnClickListener(mTabClickedListener);
        vTabAll.setOnClickListener(mTabClickedListener);

        vPager.setPageMargin((int) getResources().getDimension(R.dimen.viewpager_divider_width));
        try {
            vPager.setPageMarginDrawable(R.drawable.pager_divider);
        } catch (Exception ex) {
            LogManager2.e("Load R.drawable.divider_page_view failed. Why?", ex);
        }

        vSlidingTabStrip.setViewPager(vPager, null);

        // The detail pane only exists in the tablet layout
        if (vDetail != null) {
            vDetail.setVisibility(View.GONE);
            // On recreation the saved arguments reopen the pane with a new detail fragment, and
            // openTabletDetail stores them back in mOpenDetailArgs.
            if (savedInstanceState != null) {
                mOpenDetailArgs = savedInstanceState.getBundle("list_position");
                if (mOpenDetailArgs != null)
                    openTabletDetail(mOpenDetailArgs);
            }
        }

        // An entityId argument opens that one movie right away as a one-item list at position 0;
        // removing the key stops it from opening again when the view is recreated with the same
        // arguments.
        if (getArguments() != null && getArguments().containsKey("entityId")) {
            BaseVodEntity vodItem = new BaseVodEntity();
            vodItem.setEntityId(getArguments().getLong("entityId"));
            ArrayList<IIDProgramProvider> singleItemList = new ArrayList<>();
            singleItemList.add(vodItem);
            openMovie(singleItemList, 0);
            getArguments().remove("entityId");
        }

        vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LogManager2.i("position="+position);

                // The spinner is enabled only while the pager reports the all tab's index, 1.
                // onPageScrolled gives the leftmost visible page, so when swiping from all toward
                // recommended the position is already 0, and the spinner is disabled and the list
                // closed.
                if (position == Arrays.asList(mTabs).indexOf(vTabAll)) {
                    vTabAllSpinner.setClickable(true);
                    vTabAllSpinner.setEnabled(true);
                }
                else {
                    vTabAllSpinner.setClickable(false);
                    vTabAllSpinner.setEnabled(false);
                    hideCategoriesList();
                }

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initStrings() {
        vTabRecommended.setText(getUpdatableString(R.string.vod_movies_recommended));
    }

    private final View.OnClickListener mTabClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the two tabs in mTabs use this listener, so the index is 0 or 1.
            vPager.setCurrentItem(Arrays.asList(mTabs).indexOf(view));
        }
    };

    private void openMovie(ArrayList<IIDProgramProvider> itemsInCategory, int itemPosition) {
        // R.bool.is_tablet picks the route, and the tablet route dereferences vDetail, so it needs
        // the detail pane in the layout; otherwise DetailActivityFade starts with the same bundle.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            openTabletDetail(itemsInCategory, itemPosition);
        } else {
            DetailActivityFade.call(getProjectActivity(), VodDetailPagedFragment.class, VodDetailPagedFragment.getBundle(itemsInCategory, itemPosition));
        }
    }

    private void openTabletDetail(ArrayList<IIDProgramProvider> itemsInCategory, int itemPosition) {
        Bundle detailBundle = VodDetailPagedFragment.getBundle(itemsInCategory, itemPosition);
        openTabletDetail(detailBundle);
    }

    private void openTabletDetail(Bundle detailBundle) {
        // isDetailOpened reads this visibility, so back handling treats the detail as open from
        // here on.
        vDetail.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).setHomeUpIcon(true);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        VodDetailPagedFragment detailFragment = new VodDetailPagedFragment();
        detailFragment.setArguments(detailBundle);
        detailFragment.setTargetFragment(this, 0);
        // replace discards any detail already in the pane, so opening another movie swaps it
        // instead of stacking.
        ft.replace(R.id.detail, detailFragment);
        ft.commit();
        fm.executePendingTransactions();
        mOpenDetailArgs = detailBundle;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only an open detail is saved; onBackPressed clears mOpenDetailArgs, so a closed pane is
        // not restored.
        if (mOpenDetailArgs != null)
            outState.putBundle("list_position", mOpenDetailArgs);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onBackPressed(boolean fromActionBar) {
        // With the pane open, back closes it and returns true to consume the event; otherwise the
        // base class decides.
        if (isDetailOpened()) {
            SL.get(GlobalHandlerService.class).sendEmptyMessage(R.id.msg_remove_options_menu);

            // Hiding and clearing happen at once, so isDetailOpened is false immediately, while
            // the fragment removal waits 500 ms.
            vDetail.setVisibility(View.GONE);
            mOpenDetailArgs = null;
            ((MainActivity) getActivity()).setHomeUpIcon(false);
            // Remove the detail fragment once the pane has been hidden
            vDetail.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips removal if the fragment was detached meanwhile or a new detail opened
                    // within the 500 ms; otherwise it would remove that new detail.
                    if (!isAdded() || isDetailOpened()) return;
                    FragmentManager fm = getChildFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    Fragment detailFragment = fm.findFragmentById(R.id.detail);
                    ft.remove(detailFragment);
                    // Allows the commit even if state was already saved by the time the delayed
                    // task runs.
                    ft.commitAllowingStateLoss();

                    getProjectActivity().supportInvalidateOptionsMenu();
                    setTitle(getUpdatableString(R.string.title_shop_movies));
                }
            }, 500);
            return true;
        } else {
            return super.onBackPressed(fromActionBar);
        }
    }

    private boolean isDetailOpened() {
        return vDetail != null && vDetail.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Detached fragments ignore messages; handled ids still reach the super handler, and
        // screens launch only while resumed, so a background fragment starts no activities.
        if (!isAdded()) return false;
        if (message.what == R.id.msg_open_vod_section) {
            if (isResumed()) {
                DetailActivity.call(getProjectActivity(), VodMoviesCatalogueFragment.class, message.getData());
            }
        } else if (message.what == R.id.msg_open_vod_subcategories) {
            if (isResumed()) {
                // Opens another instance of this fragment in a DetailActivity, with the message
                // data as its arguments.
                DetailActivity.call(getProjectActivity(), VodMoviesRootFragment.class, message.getData());
            }
        }
        return super.handleMessage(message);
    }

    /**
     * Fixed two-page adapter, page 0 recommended and page 1 all; the indices must match mTabs.
     */
    private static final class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = VodMoviesCatalogueFragment.newInstanceRecommended();
                    break;
                case 1:
                    fragment = VodMoviesCatalogueFragment.newInstanceAll();
                    break;
                default:
                    // getCount returns 2, so any other index is out of range.
                    throw new AssertionError("Unexpected tab index " + position);
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild its pages on every data change instead of
            // keeping the existing ones.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
