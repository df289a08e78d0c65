/*
 * Shows search results for either a text query or a category, split into one pager page per
 * returned day, with a scrollable tab strip above the pager. The arguments set by the static
 * factories decide the mode. A query search loads at once from onViewCreated. A category search
 * waits until onResume builds an action-bar spinner of subcategories, and then loads for the
 * chosen subcategory. Every load goes through loadData, which sends one request, fills the pager
 * adapter with the returned days and moves to a saved tab or to the first day from today on.
 * Picking another subcategory replaces this fragment with a new one for that subcategory.
 */
package com.meldalio.tv.fragment.tv;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.format.Time;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.SearchActivity;
import com.meldalio.tv.adapter.TitleSubtitleArrayAdapter;
import com.meldalio.tv.api.model.CategoryItem;
import com.meldalio.tv.api.model.SearchDateItem;
import com.meldalio.tv.api.model.response.SearchResponse;
import com.meldalio.tv.api.request.tv.SearchRequest;
import com.meldalio.tv.core.DataLoadStateEnum;
import com.meldalio.tv.fragment.IActiveDetail;
import com.meldalio.tv.fragment.parent.ProjectBaseFragment;
import com.meldalio.tv.service.ApiService;

import eu.inloop.android.util.LogManager2;
import eu.inmite.android.fw.utils.DateTimeUtils;
import eu.inmite.android.fw.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment contains TabLayout to display search result by usage of {@link SearchResultViewPagerAdapter}
 */
public class SearchResultRootFragment extends ProjectBaseFragment implements SearchActivity.ISearchResult, IActiveDetail {

    /**
     * Both category keys hold CategoryItem values, stored with putSerializable and read back with
     * getSerializable in onCreate.
     */
    public static final String ARG_PARCEABLE_SUBCATEGORY = "ARG_PARCEABLE_SUBCATEGORY";
    public static final String ARG_PARCEABLE_CATEGORY = "ARG_PARCEABLE_CATEGORY";

    public static final String ARG_STRING_INITIAL_QUERY = "ARG_STRING_INITIAL_QUERY";
    public static final String STATE_STRING_SELECTED_SUBCATEGORY_NAME = "STATE_STRING_SELECTED_SUBCATEGORY_NAME";
    public static final String STATE_INTEGER_TAB_POSITION = "STATE_INTEGER_TAB_POSITION";

    @Bind(R.id.swipey_tabs)      TabLayout                   vSwipeyTabs;
    @Bind(R.id.pager)            ViewPager                   vPager;

    /**
     * mSwipeyTabsSet makes setupTabs attach the tab strip and the page listener only once, on the
     * first call that sees a non-empty adapter; spinnerIsSet makes onResume build the spinner only
     * once per instance.
     */
    private boolean mSwipeyTabsSet;
    private boolean spinnerIsSet;
    private CategoryItem mCategoryItem;
    private String mInitialQuery;
    private SearchResultViewPagerAdapter mAdapter;

    /**
     * Subcategory name sent with every search request. It is null for a query search unless the
     * arguments carried a subcategory, and in category mode setupABSpinner fills it before the
     * first load.
     */
    private String mSelectedSubcategoryName;

    /**
     * Category-mode instance: only the category is set, so onViewCreated loads nothing and the
     * first load comes from setupABSpinner.
     */
    public static SearchResultRootFragment getInstance(CategoryItem category) {
        SearchResultRootFragment f = new SearchResultRootFragment();
        f.setArguments(getBundle(category));
        return f;
    }

    /**
     * Query-mode instance: no category is set, so onViewCreated loads results straight away.
     */
    public static SearchResultRootFragment getInstance(String initialQuery) {
        SearchResultRootFragment f = new SearchResultRootFragment();
        f.setArguments(getBundle(initialQuery));
        return f;
    }

    public static Bundle getBundle(CategoryItem categoryItem){
        Bundle bundle = new Bundle();

        bundle.putSerializable(ARG_PARCEABLE_CATEGORY, categoryItem);
        return bundle;
    }

    /**
     * Used by the spinner listener to build the replacement fragment, and the subcategory lets the
     * new instance preselect that entry by name.
     */
    public static Bundle getBundle(CategoryItem categoryItem, CategoryItem subcategoryItem){
        Bundle bundle = new Bundle();

        bundle.putSerializable(ARG_PARCEABLE_CATEGORY, categoryItem);
        bundle.putSerializable(ARG_PARCEABLE_SUBCATEGORY, subcategoryItem);

        return bundle;
    }

    public static Bundle getBundle(String initialQuery){
        Bundle bundle = new Bundle();

        bundle.putString(ARG_STRING_INITIAL_QUERY, initialQuery);
        return bundle;
    }

    /**
     * mIgnoreFirstEvent swallows the first onItemSelected that the spinner delivers, so only later
     * picks replace the fragment. For mCurrentTabPosition, -1 means no tab was chosen and loadData
     * picks the day itself; the page listener keeps it current.
     */
    private boolean mIgnoreFirstEvent = true;
    private int mCurrentTabPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The factories set either a category or a query, so one of these reads back null, and a
        // null category means query mode.
        mCategoryItem = (CategoryItem)getArguments().getSerializable(ARG_PARCEABLE_CATEGORY);
        mInitialQuery = getArguments().getString(ARG_STRING_INITIAL_QUERY);
        CategoryItem subcategory = (CategoryItem) getArguments().getSerializable(ARG_PARCEABLE_SUBCATEGORY);
        if(subcategory!=null){
            mSelectedSubcategoryName = subcategory.getName();
        }

        // Restores the last shown tab; on first creation -1 lets loadData choose the day.
        mCurrentTabPosition = savedInstanceState != null ? savedInstanceState.getInt(STATE_INTEGER_TAB_POSITION, -1) : -1;
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(R.layout.fragment_search_result_root);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before setupViewPager and setupTabs use vPager and vSwipeyTabs.
        ButterKnife.bind(this, view);
        setupViewPager();
        // The adapter is still empty here, so this call only hides the tab strip until data
        // arrives.
        setupTabs();
        // Category mode defers its first load to setupABSpinner, which first resolves the
        // subcategory name the request needs.
        if(!isCategoryOnlySearch()) {
            loadData(mInitialQuery, mCurrentTabPosition);
        }
    }

    private void setupViewPager() {
        // The adapter keeps the pager so that getFragment can call instantiateItem on it to reach
        // the live page fragments.
        mAdapter = new SearchResultViewPagerAdapter(mContext, vPager, getChildFragmentManager());
        vPager.setAdapter(mAdapter);
        vPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.viewpager_divider_width));
        // If setting the divider drawable fails, the failure is only logged and the pager keeps
        // working without it.
        try {
            vPager.setPageMarginDrawable(R.drawable.divider_current);
        } catch (Exception ex) {
            LogManager2.e("Load R.drawable.divider_page_view failed. Why?", ex);
        }
    }


    /**
     * The new query is also written into the arguments, which the fragment keeps across
     * recreation. The load passes tab -1, so the day is chosen again from the new results.
     */
    @Override
    public void updateQuery(String query) {
        mInitialQuery = query;
        getArguments().putString(ARG_STRING_INITIAL_QUERY, query);
        loadData(mInitialQuery);
    }

    private void loadData(String query) {
        loadData(query, -1);
    }

    /**
     * Marks the first load as loading, shows progress and sends one search for the query and the
     * current subcategory. The callback fills the adapter, then decides which day page to show.
     */
    private void loadData(String query, int scrollToPosition){
        setFirstLoadStatus(DataLoadStateEnum.STATE_LOADING);
        showProgress();
        SearchRequest searchRequest = new SearchRequest(query, mSelectedSubcategoryName, new ApiService.CallApiListener<SearchResponse>() {
            @Override
            public void onApiCallResponse(SearchResponse response) {
                setFirstLoadStatus(DataLoadStateEnum.STATE_FINISHED);
                hideProgress();
                // setData replaces the day list, and because getItemPosition returns POSITION_NONE
                // every page is rebuilt for the new days.
                mAdapter.setData(mInitialQuery, mSelectedSubcategoryName, response.getDays());
                int localScrollToPos = scrollToPosition;
                // A requested tab is kept only when it is in range. Otherwise the default is the
                // last day, replaced by the first day dated today or later. For example, with days
                // Mon, Tue, Wed and today Tue the result is 1, and with all days in the past it is
                // 2. With no days the value becomes -1 but is never used, because the empty branch
                // below is taken.
                if (localScrollToPos == -1 || localScrollToPos >= mAdapter.getCount()) {
                    localScrollToPos = response.getDays().size() - 1;
                    Time t = new Time();
                    t.setToNow();
                    for (int i = 0; i < response.getDays().size(); i++) {
                        SearchDateItem item = response.getDays().get(i);
                        if (isTodayOrFuture(t, item)) {
                            localScrollToPos = i;
                            break;
                        }
                    }
                }

                // Now that the adapter has a count, this shows or hides the tab strip and attaches
                // it to the pager on the first non-empty result.
                setupTabs();
                if(mAdapter.getCount()==0){
                    showEmpty(getUpdatableString(R.string.search_empty_result));
                }else {
                    vPager.setCurrentItem(localScrollToPos);

                    // Activates the chosen page after first deactivating it and its neighbours.
                    mAdapter.setActiveFragment(localScrollToPos);
                }
            }
        });
        // Any earlier request sent under this fragment's tag is cancelled before the new one gets
        // the same tag and is sent.
        mApi.cancelRequest(getUniqueTag());
        searchRequest.setTag(getUniqueTag());
        mApi.callApi(searchRequest);
    }

    /**
     * Compares by year, then by day of the year. Any later year counts as future. In the current
     * year, a yearDay equal to or after today's passes. An earlier year fails even when its
     * yearDay is larger.
     */
    private boolean isTodayOrFuture(Time t, SearchDateItem item) {
        return (item.getParsedDate().year == t.year && item.getParsedDate().yearDay >= t.yearDay) || item.getParsedDate().year > t.year;
    }

    private boolean isCategoryOnlySearch(){
        return mCategoryItem != null;
    }

    /**
     * Returns the index of the first subcategory flagged as default, or 0 when none is flagged.
     */
    private int getDefaultSubcategoryPosition(CategoryItem categoryItem) {
        for (int i = 0; i < categoryItem.getSubcategories().size(); i++) {
            CategoryItem subcategory = categoryItem.getSubcategories().get(i);
            if (subcategory.isDefault()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the index of the first subcategory whose name equals the given one. It returns 0 for
     * a null category, list or name, or when nothing matches, so an unknown name falls back to the
     * first entry.
     */
    private int findSubcategoryPosition(CategoryItem categoryItem, String name){
        if(categoryItem ==null || categoryItem.getSubcategories()==null || name ==null){
            return 0;
        }
        for (int i = 0; i < categoryItem.getSubcategories().size(); i++) {
            CategoryItem subcategory = categoryItem.getSubcategories().get(i);
            if (subcategory.getName().equals(name)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner and the first category load it starts are built once; later resumes skip
        // this.
        if (!spinnerIsSet) {
            setupABSpinner();
            spinnerIsSet = true;
        }

        // A first load left in the interrupted state is restarted here, with the day chosen again.
        if(getFirstLoadState().equals(DataLoadStateEnum.STATE_INTERRUPTED)){
            loadData(mInitialQuery);
        }
    }

    /**
     * Acts only in category mode. It puts a spinner into the action bar with one row per
     * subcategory, each pairing the category title with the subcategory title. It then selects the
     * stored or default subcategory and starts the first load. Any exception on the way is caught
     * and logged.
     */
    private void setupABSpinner() {
        if(isCategoryOnlySearch()) {
            try {
                ActionBar actionBar = getProjectActivity().getSupportActionBar();
                actionBar.setDisplayShowCustomEnabled(true);
                Spinner spinner = (Spinner) LayoutInflater.from(getProjectActivity().getToolbar().getContext()).inflate(R.layout.view_search_spinner, null);
                actionBar.setCustomView(spinner);

                DropdownAdapter adapter = new DropdownAdapter(getProjectActivity().getToolbar().getContext(), R.layout.spinner_epg, R.id.txtTitle, R.id.txtSubTitle);
                adapter.setDropDownViewResource(R.layout.item_dropdown);
                for (int i = 0; i < mCategoryItem.getSubcategories().size(); i++) {
                    adapter.add(new Pair<CharSequence, CharSequence>(mCategoryItem.getTitle(), mCategoryItem.getSubcategories().get(i).getTitle()));
                }
                spinner.setAdapter(adapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        // The first callback is skipped. Later picks open a new instance of this
                        // fragment whose arguments carry the picked subcategory.
                        if (mIgnoreFirstEvent) {
                            mIgnoreFirstEvent = false;
                        } else {
                            getProjectActivity().replaceFragment(SearchResultRootFragment.class, getBundle(mCategoryItem, mCategoryItem.getSubcategories().get(position)), false);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                int position;
                // A subcategory name from the arguments takes priority; otherwise the subcategory
                // flagged as default is used.
                if (mSelectedSubcategoryName != null) {
                    position = findSubcategoryPosition(mCategoryItem, mSelectedSubcategoryName);
                } else {
                    position = getDefaultSubcategoryPosition(mCategoryItem);
                }

                // Guards an empty subcategory list, where position 0 is out of range; in that case
                // nothing is selected or loaded.
                if (mCategoryItem.getSubcategories().size() > position) {
                    // The name must be stored before loadData, because the request reads
                    // mSelectedSubcategoryName.
                    mSelectedSubcategoryName = mCategoryItem.getSubcategories().get(position).getName();
                    loadData(mInitialQuery, mCurrentTabPosition);
                    spinner.setSelection(position);
                }
            } catch (Exception e) {
                LogManager2.e("TVEpgGridFragment.setupABSpinner() failed", e);
            }
        }
    }

    /**
     * Runs once with the empty adapter at view creation, and again after every response.
     */
    private void setupTabs() {

        vSwipeyTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        if (mAdapter.getCount() == 0) {
            vSwipeyTabs.setVisibility(View.GONE);
        } else {
            vSwipeyTabs.setVisibility(View.VISIBLE);
            if (!mSwipeyTabsSet) {
                mSwipeyTabsSet = true;
                vSwipeyTabs.setupWithViewPager(vPager);
                vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i2) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        // Records each selected page, so a recreated fragment can reopen the same
                        // day.
                        mCurrentTabPosition = i;
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
            }
        }
    }

    @Override

    public void onSaveInstanceState(Bundle outState) {
        // Stores the subcategory name and the current tab index under the STATE keys.
        outState.putString(STATE_STRING_SELECTED_SUBCATEGORY_NAME, mSelectedSubcategoryName);
        outState.putInt(STATE_INTEGER_TAB_POSITION, mCurrentTabPosition);
        super.onSaveInstanceState(outState);

    }

    /**
     * Replaces whatever is in this fragment's detail container with a detail fragment built from
     * the bundle. It then deactivates the pages on both sides of the current one, leaving the
     * current page as it is.
     */
    public void openTabletDetail(Bundle bundle) {
        FragmentManager fm = getChildFragmentManager();

        final FragmentTransaction ft = fm.beginTransaction();

        TvDetailPagedFragment detailFragment = new TvDetailPagedFragment();
        detailFragment.setArguments(bundle);
        ft.replace(R.id.detail, detailFragment);
        ft.commit();

        mAdapter.clearInactivate(vPager.getCurrentItem());
    }

    @Override
    public void seActiveDetailPosition(int position) {
        // Forwards the item position to the day page that is currently shown, which it reaches
        // through the adapter's instantiateItem lookup.
        mAdapter.getFragment(vPager.getCurrentItem()).selectItem(position);
    }

    @Override
    protected String getGAViewString() {
        // The screen counts as a text search whenever the arguments contain the query key, even
        // when its value is null; otherwise it counts as a category search.
        return getArguments() != null && getArguments().containsKey(ARG_STRING_INITIAL_QUERY) ? getString(R.string.ga_view_tv_search_text) :  getString(R.string.ga_view_tv_search_category);
    }

    /**
     * Holds one page per returned day. Each page is a SearchResultFragment made from the shared
     * query and category name plus that day's item.
     */
    private static class SearchResultViewPagerAdapter extends FragmentStatePagerAdapter {
        private final ViewPager mViewPager;
        private List<SearchDateItem> mData = new ArrayList<>();
        private String mQuery;
        private String mCategoryName;

        private final ProgramHelper ps;

        public SearchResultViewPagerAdapter(Context context, ViewPager viewPager, FragmentManager fm) {
            super(fm);
            ps = new ProgramHelper(context);
            mViewPager = viewPager;
        }

        public void setData(String query, String categoryName, List<SearchDateItem> items) {
            mData = items;
            mQuery = query;
            mCategoryName = categoryName;

            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
            // so fragments built for old days are never reused.
            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Fragment getItem(int i) {
            return SearchResultFragment.newInstance(mQuery,  mCategoryName, mData.get(i));
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Days within one day of today get their label from getPrintableWeekName, and all
            // other days from getPrintableDate. For example, an offset of 2 falls through to
            // getPrintableDate.
            Time time = mData.get(position).getParsedDate();
            long offset = DateTimeUtils.getOffsetFromTodayInDays(time);
            // yesterday / today / tomorrow
            if(offset >=-1 && offset <=1){
                return ps.getPrintableWeekName(time);
            }
            return ps.getPrintableDate(time);
        }


        /**
         * instantiateItem returns the fragment the pager already holds for that position, or
         * creates one, so this reaches the live page. Out-of-range positions give null.
         */
        public SearchResultFragment getFragment(int position) {
            if (position >= 0 && position < getCount()) {
                return (SearchResultFragment) instantiateItem(mViewPager, position);
            } else {
                return null;
            }
        }

        /**
         * Deactivates the page and both of its neighbours. The null checks cover the ends; for
         * example, position 0 skips index -1.
         */
        private void clearActivate(int position) {
            if (getFragment(position - 1) != null) {
                getFragment(position - 1).setActive(false);
            }
            if (getFragment(position + 1) != null) {
                getFragment(position + 1).setActive(false);
            }
            if (getFragment(position) != null) {
                getFragment(position).setActive(false);
            }
        }

        /**
         * Deactivates only the two neighbours and leaves the given page's state unchanged.
         */
        private void clearInactivate(int position) {
            if (getFragment(position - 1) != null) {
                getFragment(position - 1).setActive(false);
            }
            if (getFragment(position + 1) != null) {
                getFragment(position + 1).setActive(false);
            }
        }

        /**
         * After this call, the given page is the only active one among the three pages around it.
         */
        public void setActiveFragment(int position) {
            clearActivate(position);
            getFragment(position).setActive(true);
        }

    }

    /**
     * Spinner adapter holding pairs of category title and subcategory title.
     */
    public static class DropdownAdapter extends TitleSubtitleArrayAdapter {

        public DropdownAdapter(Context context, int resource, int textViewResourceId, int textViewSubTitleResourceId) {
            super(context, resource, textViewResourceId, textViewSubTitleResourceId);
        }

        @Override
        protected CharSequence formatDropdownText(Pair<CharSequence, CharSequence> item) {
            // Returns only the second element of the pair, the subcategory title.
            return item.second;
        }
    }
}
