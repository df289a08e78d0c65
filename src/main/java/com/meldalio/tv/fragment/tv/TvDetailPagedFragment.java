/*
 * Pages through a list of programs passed in the arguments, one `TVDetailFragment` per item,
 * starting at a given position. The adapter maps each position to its live page fragment. On each
 * page selection it tells the previous page it was swiped out and the new one it was swiped in,
 * then reports the position to a target or parent fragment that implements `IActiveDetail`. The
 * selected page then runs its parental control check. A `msg_check_parental` message triggers a
 * parental lock check only when it names the page currently shown.
 */
package com.meldalio.tv.fragment.tv;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.request.tv.IIDProgramProvider;
import com.meldalio.tv.fragment.IActiveDetail;
import com.meldalio.tv.fragment.parent.BasePagedDetailFragment;

import eu.inloop.android.util.LogManager2;

import java.util.ArrayList;
import java.util.List;

public class TvDetailPagedFragment extends BasePagedDetailFragment {

    /**
     * The cache key is null when the three-argument `getBundle` is used.
     */
    public static final String ARG_STRING_CHANNEL_CACHE_KEY = "ARG_STRING_CHANNEL_CACHE_KEY";
    public static final String ARG_ITEMS = "items";
    public static final String ARG_POSITION = "position";
    public static final String ARG_OPENED_FROM_RECORDING = "opening_recording";

    /**
     * Read from the arguments in `onCreate`, then passed to each adapter that `getAdapter` builds.
     */
    private boolean mOpenedFromRecording;

    /**
     * Delegates to the fuller overload with a null list cache key.
     */
    public static Bundle getBundle(ArrayList<IIDProgramProvider> items, int position, boolean openedFromRecording) {
        return getBundle(items, position, null, openedFromRecording);
    }

    /**
     * The items are stored as a Serializable ArrayList, and the position picks the first page
     * shown.
     */
    public static Bundle getBundle(ArrayList<IIDProgramProvider> items, int position, String listCacheKey, boolean openedFromRecording) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_ITEMS, items);
        bundle.putInt(ARG_POSITION, position);
        bundle.putString(ARG_STRING_CHANNEL_CACHE_KEY, listCacheKey);
        bundle.putBoolean(ARG_OPENED_FROM_RECORDING, openedFromRecording);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must exist, as built by `getBundle`.
        mOpenedFromRecording = getArguments().getBoolean(ARG_OPENED_FROM_RECORDING);
        setHasOptionsMenu(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On restore, `mPosition` keeps its restored value instead of being reset to the argument.
        if (savedInstanceState == null) {
            mPosition = getArguments().getInt(ARG_POSITION);
        }

        List<IIDProgramProvider> items = (List<IIDProgramProvider>) getArguments().getSerializable(ARG_ITEMS);

        // The cast holds because `getAdapter` below always builds a `TVDetailPagerAdapter`.
        mTVDetailPagerAdapter = ((TVDetailPagerAdapter) getViewPagerAdapter());
        mTVDetailPagerAdapter.setData(items);

        getViewPager().setCurrentItem(mPosition);
        // Records the page the pager actually settled on, which may be clamped: with 5 items and
        // position 7 it is 4. The first swipe then swipes that page out.
        mTVDetailPagerAdapter.mLastCurrentItem = getViewPager().getCurrentItem();

        getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // `getCurrentItem` also runs the swipe-out and swipe-in callbacks and reports the
                // active position before returning the page.
                TVDetailFragment detailFragment = (TVDetailFragment) mTVDetailPagerAdapter.getCurrentItem(position);
                if (detailFragment != null) {

                    detailFragment.doCheckParentalControlFromViewPager();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private TVDetailPagerAdapter mTVDetailPagerAdapter;

    /**
     * A target fragment takes precedence over the parent; if neither implements `IActiveDetail`,
     * nothing is reported.
     */
    private void changeActiveDetail(int position) {
        if (getTargetFragment() instanceof IActiveDetail) {
            ((IActiveDetail) getTargetFragment()).seActiveDetailPosition(position);
        } else if (getParentFragment() instanceof IActiveDetail) {
            ((IActiveDetail) getParentFragment()).seActiveDetailPosition(position);
        }
    }

    @Override
    protected PagerAdapter getAdapter() {
        // Each call builds a new adapter, taking the cache key from the arguments.
        return new TVDetailPagerAdapter(getChildFragmentManager(), getArguments().getString(ARG_STRING_CHANNEL_CACHE_KEY), mOpenedFromRecording);
    }

    /**
     * A check queued for a page the user has already left is dropped. For example, a message for
     * page 3 arriving after a swipe to page 4 does nothing.
     */
    public void checkPagedParentalControl(int position) {
        if (position == getViewPager().getCurrentItem()) {
            LogManager2.d("TvDetailPagedFragment.checkPagedParentalControl() with position " + position);
            checkParentalLock(true);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // `arg1` carries the page position. The `isAdded` check skips the work once the fragment
        // is detached, and every message still goes on to super.
        if (msg.what == R.id.msg_check_parental && isAdded()) {
            checkPagedParentalControl(msg.arg1);
        }
        return super.handleMessage(msg);
    }

    public class TVDetailPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * List with TV programs
         */
        protected List<IIDProgramProvider> mList;
        /**
         * Key used to get TV channel if needed
         */
        private final String mCacheKey;
        /**
         * SparseArray which stores the fragments used inside the ViewPager
         */
        private SparseArray<Fragment> mPageReferenceMap = new SparseArray<>();
        /**
         * Last currentItem used in getCurrentItem
         */
        private int mLastCurrentItem = -1;
        /**
         * Flag indicating whether this was opened from Recording
         */
        private boolean mOpenedFromRecording;

        /**
         * Creates an instance of the {@link FragmentStatePagerAdapter} which holds
         * {@link TVDetailFragment}s.
         * @param fm Child fragment manager
         * @param cacheKey Key used to get TV channel if needed
         * @param openedFromRecording Flag indicating whether this was opened from Recording
         */
        public TVDetailPagerAdapter(FragmentManager fm, String cacheKey, boolean openedFromRecording) {
            super(fm);
            mCacheKey = cacheKey;
            mOpenedFromRecording = openedFromRecording;
        }

        /**
         * Uses the recording id when one is present, otherwise the EPG id; null and "" both count
         * as absent. The new fragment is recorded under its position.
         */
        @Override
        public Fragment getItem(int position) {
            IIDProgramProvider programProvider = mList.get(position);
            Fragment fragment;
			if(TextUtils.isEmpty(programProvider.getRecordingId())) {
				fragment = TVDetailFragment.newInstance(programProvider.getEpgId(), programProvider.getChannelId(), mCacheKey, position);
            } else {
                fragment = TVDetailFragment.newInstance(programProvider.getRecordingId(), programProvider.getChannelId(), mCacheKey, position);
            }
            mPageReferenceMap.put(position, fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Super may return a fragment restored by the manager without calling `getItem`, so
            // the map is updated here as well.
            mPageReferenceMap.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Removing the entry keeps the map limited to pages the pager still holds.
            mPageReferenceMap.remove(position);
        }

        /**
         * <p>Get the current swiped fragment</p>
         * <p>Call this when the viewpager is scrolled and we need to get the new fragment that is swiped into focus</p>
         *
         * @param lastPosition the newly selected page position
         * @return {TVDetailFragment} The fragment that is currently visible
         */
        public Fragment getCurrentItem(int lastPosition) {
            // On the first call the previous page is taken to be the new one, so no swipe-out
            // happens.
            if (mLastCurrentItem < 0) {
                mLastCurrentItem = lastPosition;
            }

            if (mPageReferenceMap.get(lastPosition) == null) {
                // A position missing from the map gets a fragment from `getItem`, which stores it.
                getItem(lastPosition);
            }

            // Going from 2 to 3 calls `onSwipeOut` on page 2 and `onSwipeIn` on page 3, and
            // `mLastCurrentItem` becomes 3.
            if (lastPosition != mLastCurrentItem && mPageReferenceMap.get(mLastCurrentItem) != null) {
                ((TVDetailFragment) mPageReferenceMap.get(mLastCurrentItem)).onSwipeOut();
            }

            ((TVDetailFragment) mPageReferenceMap.get(lastPosition)).onSwipeIn();

            changeActiveDetail(lastPosition);

            mLastCurrentItem = lastPosition;
            return mPageReferenceMap.get(lastPosition);
        }

        /**
         * Set the new data to be used in the viewpager
         *
         * @param newList TV items
         */
        public void setData(List<IIDProgramProvider> newList) {
            mList = newList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Before `setData` runs, the pager has no pages.
            return mList != null ? mList.size() : 0;
        }
    }
}
