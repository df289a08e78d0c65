/*
 * Shows pages of items in a ListView or GridView through a PagedAdapter and loads them through
 * mApi requests that subclasses build. onViewCreated binds the list and adapter and clears it. It
 * then registers a callback that asks for the next offset when scrolling reaches unloaded rows,
 * and starts the first load at once or after setVisible(true). loadData shows a progress
 * indicator, builds the request, optionally invalidates its HTTP cache entry, tags it and sends
 * it. processData merges a response into the adapter at its offset and marks the first load
 * finished. An optional scroll-to-top view slides in while scrolling up far enough and slides out
 * while scrolling down.
 */
package com.meldalio.tv.fragment.parent;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.response.IPagedResponse;
import com.meldalio.tv.api.request.parent.BaseRequest;
import com.meldalio.tv.core.DataLoadStateEnum;
import com.meldalio.tv.core.IVisible;
import com.meldalio.tv.util.PageHelper;
import com.meldalio.tv.view.FooterProgressView;

import eu.inloop.android.util.LogManager2;
import eu.inmite.android.fw.IRefreshable;
import eu.inmite.android.fw.adapters.PagedViewAdapter;
import eu.inmite.android.fw.utils.UIUtils;

import java.util.List;

public abstract class BasePagedGridListFragment<T> extends ProjectBaseFragment implements IRefreshable, IVisible {

    /**
     * Bundle key for mSelectedPosition; written in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_LIST_POSITION = "list_position";

    AbsListView vAbsListView;
    /**
     * Only wired up when it is non-null at the end of onViewCreated.
     */
    View vScrollTopTop;
    protected PageHelper mPageHelper = new PageHelper();
    private PagedAdapter<T> mPagedAdapter;


    /**
     * Set at the end of onViewCreated; setVisible uses it to decide whether the first load can
     * start now or must wait for the view.
     */
    private boolean mFragmentIsReady = false;
    /**
     * Remembers a setVisible(true) that arrived before the view existed, so onViewCreated starts
     * the first load then.
     */
    private boolean mLoadDataAfterViewCreated = false;
    private boolean mFragmentIsVisible = false;
    protected int mSelectedPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogManager2.clog(getClass().getSimpleName() + " onCreate");
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mSelectedPosition = savedInstanceState.getInt(KEY_LIST_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(R.layout.fragment_grid);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view with id list must be an AbsListView; anything that is not a ListView is cast to
        // GridView below.
        vAbsListView = (AbsListView) view.findViewById(R.id.list);
        mPagedAdapter = initAdapter();

        if (vAbsListView instanceof ListView) {
            // Only ListView supports footers; a null footer means no footer. It starts hidden and
            // is added as non-selectable.
            FooterProgressView footerProgressView = getFooterView();
            if (footerProgressView != null) {
                footerProgressView.hideAll(true);
                ((ListView) vAbsListView).addFooterView(footerProgressView, null, false);
                footerProgressView.setOnRetryClickedListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retryNextRequest();
                    }
                });
            }

            ((ListView) vAbsListView).setAdapter(mPagedAdapter);

        } else {
            ((GridView) vAbsListView).setAdapter(mPagedAdapter);
        }

        mPagedAdapter.setOnScrollToNoDataAreaListener(new PagedViewAdapter.OnMissingDataScrollCallback() {
            @Override
            public void scrollToDoNoDataArea() {
                // Converts the position one past the last loaded item into a request offset
                // through PageHelper.
                int currentOffset = mPageHelper.calculateOffset(mPagedAdapter.getCount() + 1);
                LogManager2.d("BasePagedGridListFragment on new page requested " + currentOffset);
                loadData(currentOffset, true);
            }
        });

        updateDataLoadRequest();

        mFragmentIsReady = true;

        // Loads now unless a subclass delays loading until visible; a visibility that arrived
        // earlier clears its pending flag and loads here.
        if (!delayLoadUntilVisible() || mLoadDataAfterViewCreated) {
            mLoadDataAfterViewCreated = false;
            initFirstLoad();
        }

        if (vScrollTopTop != null) {
            initScrollToTop();
        }
    }

    protected void initFirstLoad() {
        // Only starts from NOT_STARTED, so repeated visibility changes do not reissue the first
        // request; onDataLoaded later moves the state to FINISHED.
        if (getFirstLoadState().equals(DataLoadStateEnum.STATE_NOT_STARTED)) {
            loadData(0, true);
            setFirstLoadStatus(DataLoadStateEnum.STATE_LOADING);
        }
    }

    protected boolean isFragmentVisible() {
        return mFragmentIsVisible;
    }

    protected void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        vAbsListView.setOnItemClickListener(listener);
    }

    protected void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        vAbsListView.setOnItemLongClickListener(listener);
    }

    protected boolean delayLoadUntilVisible() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public PageHelper getPageHelper() {
        return mPageHelper;
    }


    /**
     * Called once the adapter is set up; the base implementation clears the adapter.
     */
    protected void updateDataLoadRequest() {
        mPagedAdapter.clear();
    }

    public PagedAdapter<T> getPagedAdapter() {
        return mPagedAdapter;
    }

    public AbsListView getAbsListView() {
        return vAbsListView;
    }


    protected String getEmptyText() {
        return null;
    }

    /**
     * For the first page (offset 0), an empty result with a non-empty getEmptyText shows that text
     * as an error; otherwise progress is hidden. Later pages hide the footer loader instead. The
     * adapter is updated only while the fragment is added, but onDataLoaded runs either way.
     */
    protected void processData(IPagedResponse<? extends T> data) {
        if (isAdded()) {
            if (data.getOffset() == 0) {
                if (data.getItems().size() == 0 && !TextUtils.isEmpty(getEmptyText())) {
                    showError(getEmptyText(), 0);
                } else {
                    hideProgress();
                }
                // The default isExpiredResponse returns false; subclasses that flag a response as
                // expired get the top progress indicator.
                if (isExpiredResponse(data))
                    showProgressTop();
            } else {
                showFooterLoader(false);
            }
            if (hasPagedRequests()) {
                if (data.getOffset() == 0) {
                    LogManager2.i("BasePagedGridListFragment.loadData - setData(), O: " + data.getOffset() + ", count:" + data.getItems().size());
                    // Total count lets the adapter know how many rows exist beyond those loaded,
                    // for example 20 loaded out of 95.
                    mPagedAdapter.setAllItemCount(data.getTotalCount());

                    if (mPagedAdapter.isEmpty()) {
                        mPagedAdapter.setData(data.getItems());
                    } else {
                        // A refreshed first page overwrites from index 0. For example, 40 loaded
                        // items and a new 20-item page keep only the new 20.
                        mPagedAdapter.replaceData(0, data.getItems());
                        // Drop items left over beyond the size of the newly returned first page.
                        if (data.getItems().size() < mPagedAdapter.getCount()) {
                            mPagedAdapter.setData(mPagedAdapter.getItems().subList(0, data.getItems().size()));
                        }
                    }
                } else {
                    LogManager2.i("BasePagedGridListFragment.loadData - addData(), O: " + data.getOffset() + ",count:" + data.getItems().size() + ", AC:" + mPagedAdapter.getItems().size() + ", TC:" + mPagedAdapter.getCount());
                    try {
                        // Diagnostics only: when the offset is past the number of loaded items,
                        // both lists are logged. Any exception is caught so logging cannot stop
                        // the merge below.
                        if (mPagedAdapter.getItems() == null && data.getOffset() > 0 || mPagedAdapter.getItems() != null && mPagedAdapter.getItems().size() < data.getOffset()) {
                            LogManager2.w("BasePagedGridListFragment.loadData - addData(), O: " + data.getOffset() + ",count:" + data.getItems().size() + ", AC:" + mPagedAdapter.getItems().size() + ", TC:" + mPagedAdapter.getCount());
                            if (data.getItems() != null) {
                                int i = 0;
                                for (T item : data.getItems()) {
                                    LogManager2.w("BasePagedGridListFragment.loadData - request item " + i++ + " : " + item.toString());
                                }
                            }
                            if (mPagedAdapter != null && mPagedAdapter.getItems() != null) {
                                int i = 0;
                                for (T item : mPagedAdapter.getItems()) {
                                    LogManager2.w("BasePagedGridListFragment.loadData - item " + i++ + " : " + item.toString());
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogManager2.clogException(e);
                    }
                    // The page is written at its own offset even when the diagnostics above found
                    // a gap.
                    mPagedAdapter.replaceData(data.getOffset(), data.getItems());
                }
            } else {
                // Without paging, each response replaces the whole list.
                mPagedAdapter.setData(data.getItems());
            }
        }
        // Page index by integer division: offset 40 with 20 items per page gives page 2; offset -1
        // from refresh gives 0.
        onDataLoaded(data.getOffset() / mPageHelper.getItemPerPage());
    }


    protected boolean isExpiredResponse(IPagedResponse<? extends T> response) {
        return false;
    }

    /**
     * With paged requests, offsets beyond the loaded count are ignored: with 20 loaded, offset 20
     * loads but 40 returns without a request. A footer loader shows when items exist but not all
     * are loaded; otherwise showProgress receives whether items exist.
     */
    protected void loadData(int offset, boolean loadFromCache) {
        LogManager2.i("BasePagedGridListFragment.loadData(" + offset + "," + loadFromCache + ")");
        if (hasPagedRequests() && mPagedAdapter != null) {
            if (offset > mPagedAdapter.getCount()) {
                return;
            } else {
                LogManager2.d("BasePagedGridListFragment.loadData requested: " + offset);
            }
        }

        final boolean adapterHasData = !mPagedAdapter.isEmpty();
        if (adapterHasData && !mPagedAdapter.isAllItemsLoaded()) {
            showFooterLoader(true);
        } else {
            showProgress(adapterHasData);
        }

        // The second argument is true only for offset 0, whatever loadFromCache is.
        final BaseRequest<T> packRequest = initDataLoadRequest(offset, offset == 0);
        if (!loadFromCache) {
            // Bypassing the cache removes the stored HTTP entry for the request's cache key before
            // sending.
            mApi.invalidateHttpCacheEnty(packRequest.getCacheKey(), true);
        }
        // Tags the request with this fragment's unique tag before sending it.
        packRequest.setTag(getUniqueTag());
        mApi.callApi(packRequest);
    }

    /**
     * The base ignores the page index and only marks the first load finished; subclasses may
     * override it.
     */
    public void onDataLoaded(int page) {
        setFirstLoadStatus(DataLoadStateEnum.STATE_FINISHED);
    }

    @Override
    public void setVisible(boolean visible) {
        mFragmentIsVisible = visible;

        if (visible) {
            if (!mFragmentIsReady) {
                // The view is not ready yet, so onViewCreated performs the load.
                mLoadDataAfterViewCreated = true;
            } else {
                initFirstLoad();
            }
        }
    }

    @Override
    public void refresh() {
        if (hasPagedRequests()) {
            // A paged reload without cache happens only when the first visible row maps to offset
            // 0; otherwise nothing is requested.
            if (mPageHelper.calculateOffset(vAbsListView.getFirstVisiblePosition()) == 0) {
                loadData(0, false);
            }
        } else {
            // Offset -1 skips the paging guard in loadData and is passed to initDataLoadRequest as
            // is.
            loadData(-1, false);
        }

        if (mPagedAdapter != null) {
            mPagedAdapter.notifyDataSetChanged();
        }
    }


    public PagedAdapter<T> getAdapter() {
        // Returns the same adapter as getPagedAdapter.
        return (PagedAdapter<T>) mPagedAdapter;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initScrollToTop() {
        vScrollTopTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumping to item 5 first keeps the smooth scroll to 0 short however far down the
                // list is.
                vAbsListView.setSelection(5);
                vAbsListView.smoothScrollToPosition(0);
            }
        });

        // From Honeycomb on, the view stays visible and slides through translationY; each layout
        // with a known height parks it fully above its place. Older versions toggle visibility.
        if (UIUtils.isHoneycomb()) {
            vScrollTopTop.setVisibility(View.VISIBLE);
            vScrollTopTop.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (vScrollTopTop.getHeight() > 0) {
                        vScrollTopTop.setTranslationY(-vScrollTopTop.getHeight());
                    }
                }
            });
        } else {
            vScrollTopTop.setVisibility(View.INVISIBLE);
        }

        vAbsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int mLastScroll;
            private boolean newAndroid = UIUtils.isHoneycomb();

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    // Baseline taken when a touch scroll starts.
                    mLastScroll = getGridScrollPosition();
                }
            }

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A negative diff means scrolling toward the top. Beyond one list height, the view
                // slides in by the distance scrolled, clamped at 0: height 100, translation -100,
                // diff -30 gives -70. Nearer the top, or when scrolling down, it slides out,
                // clamped at -height.
                int current = getGridScrollPosition();
                int diff = current - mLastScroll;
                int currentTranslation = newAndroid ? (int) vScrollTopTop.getTranslationY() : 0;

                if (diff < 0 && currentTranslation <= 0) {
                    if (current > vAbsListView.getHeight()) {
                        if (newAndroid) {
                            vScrollTopTop.setTranslationY(Math.min(vScrollTopTop.getTranslationY() - diff, 0));
                        } else {
                            vScrollTopTop.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (newAndroid) {
                            vScrollTopTop.setTranslationY(Math.max(-vScrollTopTop.getHeight(), vScrollTopTop.getTranslationY() + diff));
                        } else {
                            vScrollTopTop.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                if (diff > 0 && currentTranslation > -vScrollTopTop.getHeight()) {
                    if (newAndroid) {
                        vScrollTopTop.setTranslationY(Math.max(-vScrollTopTop.getHeight(), vScrollTopTop.getTranslationY() - diff));
                    } else {
                        vScrollTopTop.setVisibility(View.INVISIBLE);
                    }
                }
                // The baseline is reset after every callback, so diff is the movement since the
                // previous callback.
                mLastScroll = getGridScrollPosition();
            }
        });

    }

    /**
     * Default row layout; initAdapter passes it to the adapter.
     */
    protected int getItemResourceId() {
        return R.layout.view_vod_movie_paged_item;
    }



    protected PagedAdapter initAdapter() {
        return new PagedAdapter<>(getActivity(), getItemResourceId());
    }


    protected void retryNextRequest() {
        mPagedAdapter.forceLoadMoreData();
    }

    /**
     * Approximate pixel offset: full rows above the first visible item times the first child's
     * height, minus that child's top. With 3 columns, first visible item 7, height 200 and top
     * -50: 7/3 = 2 rows, 2*200+50 = 450. Rows are assumed equal in height; returns 0 with no
     * children.
     */
    private int getGridScrollPosition() {
        int result = 0;
        if (vAbsListView.getChildAt(0) != null) {
            int columnsCount = getResources().getInteger(R.integer.grid_columns_count);
            if (vAbsListView instanceof ListView) {
                columnsCount = 1;
            }
            int lines = (int) (vAbsListView.getFirstVisiblePosition() / columnsCount + .5);
            View child = vAbsListView.getChildAt(0);
            result = child.getHeight() * lines - child.getTop();
        }
        return result;
    }


    /**
     * Builds the request for the given offset; loadData passes true as the second argument only
     * for offset 0.
     */
    protected abstract BaseRequest<T> initDataLoadRequest(int offset, boolean loadFromCache);

    /**
     * When false, every response replaces the whole list, loadData skips its offset guard, and
     * refresh reloads with offset -1.
     */
    protected abstract boolean hasPagedRequests();


    protected abstract void showFooterLoader(boolean show);

    /**
     * Returning null means no footer or retry button for ListView.
     */
    protected abstract FooterProgressView getFooterView();


    @Override
    public void onResume() {
        super.onResume();
        // A first load left INTERRUPTED restarts from offset 0 using the cache.
        if(getFirstLoadState().equals(DataLoadStateEnum.STATE_INTERRUPTED)){
            loadData(0,true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resets the adapter's more-data request state whenever the fragment stops.
        mPagedAdapter.resetMoreDataRequest();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_LIST_POSITION, mSelectedPosition);
        super.onSaveInstanceState(outState);
    }

    /**
     * Inflates rows from a context wrapped in R.style.AppTheme. When mUseExtendedBinding is set,
     * row views bind themselves through ExtendedBingdingInterface.
     */
    public static class PagedAdapter<T> extends PagedViewAdapter<T> {


        public interface ExtendedBingdingInterface<T> {
            public void setData(PagedAdapter<T> adapter, T item);
        }

        public boolean mUseExtendedBinding = false;
        private final LayoutInflater mInflater;

        public PagedAdapter(Context context, int layoutRes) {
            super(context, layoutRes);
            final Context themedContext = new ContextThemeWrapper(getContext(), R.style.AppTheme);
            mInflater = LayoutInflater.from(themedContext);
        }

        public List<T> getItems()
        {
            // Returns the adapter's backing list field itself, so changes made through it affect
            // the adapter.
            return mList;
        }

        @Override
        public View newView(LayoutInflater layoutInflater, int i, ViewGroup viewGroup) {
            // Ignores the supplied inflater so rows always use the themed one.
            return mInflater.inflate(mLayoutId, viewGroup, false);
        }

        @Override
        public void bindView(T item, int position, View view) {
            // Every row view must implement ExtendedBingdingInterface while this is set; the item
            // is fetched by position rather than taken from the argument.
            if (mUseExtendedBinding) {
                ((ExtendedBingdingInterface<T>) view).setData(this, getItem(position));
            } else {
                super.bindView(item, position, view);
            }
        }

        /**
         * Only stored here for callers; binding does not read it.
         */
        private boolean mEditMode = false;

        public boolean isEditMode() {
            return mEditMode;
        }

        public void setEditMode(boolean editMode) {
            mEditMode = editMode;
        }
    }

}
