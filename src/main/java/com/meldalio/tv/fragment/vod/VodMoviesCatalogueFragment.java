/*
 * Shows a paged grid of VOD assets for one category id, mGenreId, loaded through
 * AssetsByCategoryRequest whose response goes to processData. The id comes from saved state or the
 * arguments. When the arguments carry two or more subcategories, the action bar becomes a
 * dropdown; choosing an entry changes the id, rebuilds the request and schedules a debounced load.
 * Loads are scheduled by posting msg_load_catalogue through GlobalMessageService and are run in
 * handleMessage only while the fragment is added. Tapping an item opens the current item list in
 * VodDetailPagedFragment, either inline in the detail container or in a separate activity, and
 * back closes an inline detail first.
 */
package com.meldalio.tv.fragment.vod;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivityFade;
import com.meldalio.tv.api.model.BaseVodEntity;
import com.meldalio.tv.api.model.VodHomeCategory;
import com.meldalio.tv.api.model.response.AssetsByCategoryResponse;
import com.meldalio.tv.api.request.common.BasePagedRequest;
import com.meldalio.tv.api.request.tv.IIDProgramProvider;
import com.meldalio.tv.api.request.vod.AssetsByCategoryRequest;
import com.meldalio.tv.fragment.parent.BasePagedGridListFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.view.FooterProgressView;

import eu.inloop.android.util.SL;
import eu.inloop.android.util.services.GlobalMessageService;
import eu.inmite.android.fw.helper.GAHelper;

import java.util.ArrayList;
import java.util.List;

public class VodMoviesCatalogueFragment extends BasePagedGridListFragment<BaseVodEntity> {

    /**
     * The optional subcategory list; when it holds two or more entries, loadGenres shows the
     * dropdown.
     */
    public static final String ARG_SERIALIZABLE_CATEGORY_LIST = "ARG_SERIALIZABLE_CATEGORY_LIST";

    public static final String ARG_OPEN_SECTION = "section";
    public static final String ARG_SECTION_TITLE = "title";
    public static final String ARG_ADULT = "adult";
    public static final String SAVED_POSITION = "position";
    public static final int CATEGORY_ID_RECOMMENDED = 10;
    
    /**
     * The inline detail needs this flag, a tablet resource and a detail container; otherwise
     * openMovies starts DetailActivityFade.
     */
    public static boolean TABLET_DESIGN_READY = false;

    public static final int VOD_NEW = -1;
    public static final int VOD_BEST_RATED = -2;

    /**
     * The category id sent with every request; it stays -1 until onCreateView reads saved state or
     * the arguments.
     */
    private long mGenreId = -1;
    private int mSpinnerPositionForRestoring = -1;
    private MenuItem mItemSearch;
    /**
     * The scroll position restored after the first page loads; it is reset to 0 once applied.
     */
    private int mListPosition = 0;
    /**
     * While this is false, every onStart reruns loadGenres; only setSpinnerInitialized changes it.
     */
    private boolean mSpinnerInitialized;
    private boolean mIsAdultSection;

    @Nullable
    @Bind(R.id.detail)
    ViewGroup vDetail;

    public VodMoviesCatalogueFragment() {
    }

    public static VodMoviesCatalogueFragment newInstanceRecommended() {
        // This passes no title, so onStart finds the section key with a null title and leaves the
        // current title unchanged.
        Bundle bundle = getBundle(CATEGORY_ID_RECOMMENDED, null);
        VodMoviesCatalogueFragment fragment = new VodMoviesCatalogueFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static VodMoviesCatalogueFragment newInstanceAll() {
        Bundle bundle = getBundle(0, null);
        VodMoviesCatalogueFragment fragment = new VodMoviesCatalogueFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Bundle getBundle(List<VodHomeCategory> allSubcategories, long categoryId, String categoryName) {
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_OPEN_SECTION, categoryId);
        bundle.putString(ARG_SECTION_TITLE, categoryName);
        if (allSubcategories != null) {
            // The list is copied into an ArrayList so the bundle can store it; a null list leaves
            // the key absent, and loadGenres then sees no subcategories.
            bundle.putSerializable(ARG_SERIALIZABLE_CATEGORY_LIST, new ArrayList<>(allSubcategories));
        }
        return bundle;
    }

    public static Bundle getBundle(long categoryId, String categoryName) {
        return getBundle(null, categoryId, categoryName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adult flag is read only from the arguments; the getBundle helpers never set it.
        if ((getArguments() != null) && (getArguments().containsKey(ARG_ADULT))) {
            mIsAdultSection = getArguments().getBoolean(ARG_ADULT, false);
        }

        if (savedInstanceState != null) {
            mListPosition = savedInstanceState.getInt(SAVED_POSITION);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A section key without a title leaves the title as it is; the default movies title is
        // used only when the key is absent.
        if (getArguments() != null && getArguments().containsKey(ARG_OPEN_SECTION)) {
            String title = getArguments().getString(ARG_SECTION_TITLE);
            if (title != null) {
                setTitle(title);
            }
        } else {
            setTitle(R.string.title_vod_movies);
        }
        if (!mSpinnerInitialized) {
            loadGenres();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getArguments() != null && getArguments().containsKey(ARG_OPEN_SECTION)) {
            GAHelper.sendView("vod-welcome-category");
        } else {
            GAHelper.sendView("vod-catalogue");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A saved genreId wins over the arguments. On a fresh creation the arguments must be
        // non-null, because getLong is called on them directly.
        if (savedInstanceState != null) {
            mGenreId = savedInstanceState.getLong("genreId");
        } else {
            mGenreId = getArguments().getLong(ARG_OPEN_SECTION, -1);
            lock();
        }

        return createView(R.layout.fragment_vod_movies_catalogue);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // The detail pane starts hidden; isDetailOpened uses its visibility as the open flag.
        if (vDetail != null) {
            vDetail.setVisibility(View.GONE);
        }

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A copy of the adapter's items is passed, with the clicked position as the start
                // page of the detail pager.
                if (getAdapter().getItem(position) instanceof BaseVodEntity) {
                    openMovies(new ArrayList <IIDProgramProvider>(getAdapter().getItems()), position);
                }
            }
        });

        // The options menu is switched on only for a non-adult fragment without arguments; the
        // adult section always switches it off.
        if (!mIsAdultSection) {
            if (getArguments() == null) {
                setHasOptionsMenu(true);
            }
        } else {
            setHasOptionsMenu(false);
        }
        if (getArguments() != null && getArguments().containsKey(ARG_OPEN_SECTION)) {
        }
    }

    private void openMovies(ArrayList<IIDProgramProvider> items, int position) {
        if(TABLET_DESIGN_READY && getResources().getBoolean(R.bool.is_tablet) && vDetail != null) {
            vDetail.setVisibility(View.VISIBLE);
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            VodDetailPagedFragment detailFragment = new VodDetailPagedFragment();
            detailFragment.setArguments(VodDetailPagedFragment.getBundle(items, position));
            // Setting this fragment as the target makes changeActiveDetail in the detail pager
            // check it before the parent.
            detailFragment.setTargetFragment(this, 0);
            // Replacing keeps at most one detail fragment in the container.
            ft.replace(R.id.detail, detailFragment);
            ft.commit();
        }
        else {
            DetailActivityFade.call(getProjectActivity(), VodDetailPagedFragment.class, VodDetailPagedFragment.getBundle(items, position));
        }
    }

    @Override
    public boolean onBackPressed(boolean fromActionBar) {
        boolean handled;
        // The container is hidden at once, and the fragment is removed and the menu invalidated
        // 500 ms later. Returning true stops the base class from also handling back.
        if(isDetailOpened()) {
            SL.get(GlobalMessageService.class).sendEmptyMessage(R.id.msg_remove_options_menu);
            vDetail.setVisibility(View.GONE);
            vDetail.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentManager fm = getChildFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(fm.findFragmentById(R.id.detail));

                    ft.commit();
                    getProjectActivity().supportInvalidateOptionsMenu();
                }
            }, 500);
            handled = true;
        }
        else {
            handled = super.onBackPressed(fromActionBar);
        }

        return handled;
    }

    private boolean isDetailOpened() {
        return vDetail != null && vDetail.getVisibility() == View.VISIBLE;
    }

    @Override
    protected BasePagedRequest initDataLoadRequest(int page, boolean cached) {
        // mGenreId is read when this request is built, not when it runs, so a later id change
        // needs a newly built request.
        return new AssetsByCategoryRequest(mGenreId, page, cached, new ApiService.CallApiListener<AssetsByCategoryResponse>() {
            @Override
            public void onApiCallResponse(AssetsByCategoryResponse response) {
                processData(response);
            }
        });
    }

    @Override
    protected String getEmptyText() {
        return getUpdatableString(R.string.vod_list_empty);
    }

    @Override
    protected FooterProgressView getFooterView() {
        // Returning null means no footer view is used.
        return null;
    }

    @Override
    protected boolean hasPagedRequests() {
        return true;
    }

    @Override
    protected void showFooterLoader(boolean show) {
    }

    /**
     * Pending loads are removed before a new one is posted 300 ms out, so two calls 100 ms apart
     * produce a single load.
     */
    protected void loadDataFiltered() {
        SL.get(GlobalMessageService.class).removeMessages(R.id.msg_load_catalogue);
        SL.get(GlobalMessageService.class).sendEmptyMessageDelayed(R.id.msg_load_catalogue, 300);
    }

    @Override
    protected void initFirstLoad() {
    }

    @Override
    protected void loadData(int offset, boolean useCache) {
        // An empty grid has its request rebuilt first, so the load uses the current mGenreId.
        if (getAdapter().getCount() == 0) {
            updateDataLoadRequest();
        }
        super.loadData(offset, useCache);
    }

    private void loadNewOrBestRatedMovies(long category) {
        getAdapter().clear();
        showProgress(!getAdapter().isEmpty());
    }

    private void loadGenres() {
        ArrayList<VodHomeCategory> categories = null;
        // The arguments are assumed non-null here.
        if (getArguments().containsKey(ARG_SERIALIZABLE_CATEGORY_LIST)) {
           categories = (ArrayList <VodHomeCategory>) getArguments().getSerializable(ARG_SERIALIZABLE_CATEGORY_LIST);
        }

        // dont show spinner if no subcategories
        if (categories == null || categories.isEmpty() || categories.size() == 1) {
            if (categories != null && !categories.isEmpty()) {
                setTitle(categories.get(0).getTitle());
                mGenreId = categories.get(0).getId();
            }
            updateDataLoadRequest();
            loadDataFiltered();
        } else {
            setupSpinner(categories);
        }
    }

    private void setupSpinner(List<VodHomeCategory> genreApi) {
        final List<VodHomeCategory> genres = genreApi == null ? new ArrayList<VodHomeCategory>() : genreApi;
        // Without an activity nothing is set up and no load is scheduled.
        if (getProjectActivity() != null) {
            ActionBar actionBar = getProjectActivity().getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            ChannelDropdownAdapter adapterChannel = new ChannelDropdownAdapter(getActivity(), genres);

            int positionToCheck = 0;
            for (int i = 0; i < genres.size(); i++) {
                VodHomeCategory g = genres.get(i);
                if (g.getId() == mGenreId) {
                    positionToCheck = i;
                }
            }
            actionBar.setListNavigationCallbacks(adapterChannel, new ActionBar.OnNavigationListener() {
                @Override
                public boolean onNavigationItemSelected(int itemPosition, long itemId) {
                    // Picking the category already loaded triggers no reload.
                    if (genres.get(itemPosition).getId() != mGenreId) {
                        mGenreId = genres.get(itemPosition).getId();
                        updateDataLoadRequest();
                        loadDataFiltered();
                    }
                    return true;
                }
            });

            getProjectActivity().getSupportActionBar().setSelectedNavigationItem(positionToCheck);
            // mGenreId is set after the selection so it matches the shown item even when nothing
            // matched before; a load is then scheduled unconditionally.
            mGenreId = genres.get(positionToCheck).getId();
            updateDataLoadRequest();
            loadDataFiltered();
        }
    }


    @Override
    public void onDataLoaded(int offset) {
        // Only a first-page load restores the scroll; after the reset, later first-page loads
        // scroll to position 0.
        if (offset == 0) {
            getAbsListView().smoothScrollToPosition(mListPosition);
            mListPosition = 0;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("genreId", mGenreId);
        // The first visible position saved here is read back in onCreate into mListPosition.
        outState.putInt(SAVED_POSITION, getAbsListView().getFirstVisiblePosition());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void refresh() {
        // A refresh reruns the category setup, which schedules a new load.
        loadGenres();
    }

    public static class ChannelDropdownAdapter extends ArrayAdapter<VodHomeCategory> {

        private final LayoutInflater mInflater;

        public ChannelDropdownAdapter(Context context, List<VodHomeCategory> mData) {
            super(context, R.layout.spinner_channel, mData);
            mInflater = LayoutInflater.from(context);
        }

        /**
         * getView inflates the collapsed item layout, while getDropDownView uses the separate drop
         * layout.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View result;
            if (convertView == null) {
                result = mInflater.inflate(R.layout.spinner_movie_category_item, parent, false);
            } else {
                result = convertView;
            }
            TextView title = (TextView) result.findViewById(R.id.title);
            title.setText(getItem(position).getName());
            return result;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            final View result;
            if (convertView == null) {
                result = mInflater.inflate(R.layout.spinner_movie_category_drop, parent, false);
            } else {
                result = convertView;
            }
            VodHomeCategory channel = getItem(position);
            TextView title = (TextView) result.findViewById(R.id.title);
            title.setText(channel.getName());
            return result;
        }
    }

    public void setSpinnerInitialized(boolean spinnerInitialized) {
        mSpinnerInitialized = spinnerInitialized;
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        // While the fragment is not added, messages are ignored, reported as unhandled and not
        // passed to the base class.
        if (isAdded()) {
            if (msg.what == R.id.msg_load_catalogue) {
                // Reloads from offset 0 with the cache allowed.
                loadData(0, true);
            }

            handled = super.handleMessage(msg);
        }
        return handled;
    }
}
