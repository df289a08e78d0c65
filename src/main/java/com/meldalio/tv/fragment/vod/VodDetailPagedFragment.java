/*
 * Shows a swipeable pager of VOD detail pages, built from a serializable list of program providers
 * and a start position passed in the arguments. onViewCreated fills the nested adapter, selects
 * the start page and seeds the adapter's last-current index. On each page selection it asks the
 * adapter for that page's fragment, which sends onSwipeOut to the previous page and onSwipeIn to
 * the new one, reports the position to an IActiveDetail target or parent, and then runs the page's
 * parental check. A msg_check_parental message triggers a parental lock check only when its arg1
 * matches the page currently shown.
 */
package com.meldalio.tv.fragment.vod;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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

public class VodDetailPagedFragment extends BasePagedDetailFragment {

    public static final String ARG_ITEMS = "items";
    public static final String ARG_POSITION = "position";
    private VodDetailPagerAdapter mTVDetailPagerAdapter;

    public VodDetailPagedFragment() {
        super();
    }

    /**
     * The list must be an ArrayList because the bundle stores it as a Serializable; onViewCreated
     * reads both keys back.
     */
    public static Bundle getBundle(ArrayList<IIDProgramProvider> items, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_ITEMS, items);
        bundle.putInt(ARG_POSITION, position);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Only a fresh creation takes the start page from the arguments; after recreation
        // mPosition keeps its existing value.
        if (savedInstanceState == null) {
            mPosition = getArguments().getInt(ARG_POSITION);
        }

        final List<IIDProgramProvider> items = (List<IIDProgramProvider>) getArguments().getSerializable(ARG_ITEMS);

        // The cast relies on getViewPagerAdapter returning the adapter that getAdapter below
        // creates.
        mTVDetailPagerAdapter = (VodDetailPagerAdapter) getViewPagerAdapter();
        mTVDetailPagerAdapter.setData(items);
        getViewPager().setCurrentItem(mPosition);
        // Seeding the index with the shown page makes the first swipe send onSwipeOut to the start
        // page. Left at -1, getCurrentItem would adopt the newly selected position as the previous
        // one, so position equals mLastCurrentItem and no swipe-out is sent.
        mTVDetailPagerAdapter.mLastCurrentItem = getViewPager().getCurrentItem();
        getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // getCurrentItem is not a plain lookup: it also fires the swipe callbacks and
                // reports the active position.
                VodDetailFragment detailFragment = ((VodDetailFragment) mTVDetailPagerAdapter.getCurrentItem(position));
                if (detailFragment != null) {
                    detailFragment.doCheckParentalControlFromViewPager();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The target fragment takes precedence over the parent; if neither implements IActiveDetail,
     * the position is not reported.
     */
    private void changeActiveDetail(int position) {
        if (getTargetFragment() instanceof IActiveDetail) {
            ((IActiveDetail) getTargetFragment()).seActiveDetailPosition(position);
        } else if (getParentFragment() instanceof IActiveDetail) {
            ((IActiveDetail) getParentFragment()).seActiveDetailPosition(position);
        }
    }

    public class VodDetailPagerAdapter extends FragmentStatePagerAdapter {

        protected List<IIDProgramProvider> mList;
        /**
         * Maps page positions to the fragments the pager instantiates. Entries are dropped in
         * destroyItem.
         */
        private SparseArray<Fragment> mPageReferenceMap = new SparseArray<Fragment>();
        /**
         * -1 means no page is tracked yet, and getCurrentItem then adopts the first position it is
         * given.
         */
        private int mLastCurrentItem = -1;

        public VodDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // setData must have supplied mList before the pager asks for a page; position indexes
            // straight into it.
            IIDProgramProvider programProvider = mList.get(position);
            Fragment fragment = VodDetailFragment.newInstance(programProvider.getEpgId(), position);

            // Recording the fragment here lets getCurrentItem's fallback getItem call find an
            // entry for a position the pager has not instantiated.
            mPageReferenceMap.put(position, fragment);

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass can hand back a fragment restored from saved state without calling
            // getItem, so the map is updated here as well.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mPageReferenceMap.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            mPageReferenceMap.remove(position);
        }

        /**
         * Example: last item 2, select 3; page 2 gets onSwipeOut, page 3 gets onSwipeIn, 3 is
         * reported as active, and the last item becomes 3.
         */
        public Fragment getCurrentItem(int position) {

            if (mLastCurrentItem < 0) {
                mLastCurrentItem = position;
            }

            if (mPageReferenceMap.get(position) == null) {
                getItem(position);
            }

            // The swipe-out is skipped when the same page is reselected, or when the previous page
            // was already destroyed and dropped from the map.
            if (position != mLastCurrentItem && mPageReferenceMap.get(mLastCurrentItem) != null) {
                ((VodDetailFragment) mPageReferenceMap.get(mLastCurrentItem)).onSwipeOut();
            }

            ((VodDetailFragment) mPageReferenceMap.get(position)).onSwipeIn();

            changeActiveDetail(position);

            mLastCurrentItem = position;

            return mPageReferenceMap.get(position);
        }

        public void setData(List<IIDProgramProvider> newList) {
            mList = newList;
            // Notifying makes the pager query getCount again for the new list.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Before setData runs, the null list yields zero pages.
            return mList != null ? mList.size() : 0;
        }

    }

    @Override
    protected PagerAdapter getAdapter() {
        // The child fragment manager makes this fragment the owner of the page fragments.
        return new VodDetailPagerAdapter(getChildFragmentManager());
    }

    /**
     * Requests from pages that are not shown, such as offscreen neighbours, are ignored: with page
     * 4 current, arg1 5 does nothing.
     */
    public void checkPagedParentalControl(int position) {
        if (position == getViewPager().getCurrentItem()) {
            LogManager2.d("VodDetailPagedFragment.checkPagedParentalControl() with position " + position);
            checkParentalLock(true);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The isAdded guard avoids touching the pager after detach; the message is still passed on
        // to the base class.
        if (msg.what == R.id.msg_check_parental && this.isAdded()) {
            checkPagedParentalControl(msg.arg1);
        }
        return super.handleMessage(msg);
    }
}
