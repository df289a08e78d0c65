/*
 * Shows one of three personal video lists (favorites, history or purchased), picked by the section
 * argument that onCreate reads before any loading starts. initDataLoadRequest builds the paged
 * request for that section, and the base grid class feeds the results into GridVodAdapter. Only in
 * the favorites section can the user start a contextual action mode, by long press or the delete
 * menu item. While that mode is active, taps toggle entries in the adapter's selected-id list, and
 * the title popup selects or clears every entry. Delete sends those ids to the wishlist removal
 * call and drops the removed items from the grid once the server confirms.
 */
package com.meldalio.tv.fragment.vod;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.BaseVodEntity;
import com.meldalio.tv.api.model.response.IPagedResponse;
import com.meldalio.tv.api.model.response.MyHistoryResponse;
import com.meldalio.tv.api.model.response.MyPurchasedResponse;
import com.meldalio.tv.api.model.response.MyWishlistResponse;
import com.meldalio.tv.api.model.response.WishlistResponse;
import com.meldalio.tv.api.request.common.BasePagedRequest;
import com.meldalio.tv.api.request.vod.MyHistoryRequest;
import com.meldalio.tv.api.request.vod.MyPurchasedRequest;
import com.meldalio.tv.api.request.vod.MyWishlistRequest;
import com.meldalio.tv.api.request.vod.RemoveFromWishlistRequest;
import com.meldalio.tv.core.DataLoadStateEnum;
import com.meldalio.tv.core.LoginRequired;
import com.meldalio.tv.fragment.parent.BasePagedGridListFragment;
import com.meldalio.tv.fragment.tv.RecordingsRootFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.view.FooterProgressView;
import com.meldalio.tv.view.PopupMenu;
import com.meldalio.tv.view.VodMovieEntityGridItemView;

import eu.inloop.android.util.LogManager2;
import eu.inmite.android.fw.IRefreshable;
import eu.inmite.android.fw.helper.GAHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@LoginRequired
public class VodMyMoviesFragment extends BasePagedGridListFragment<BaseVodEntity> implements IRefreshable, ActionMode.Callback {

    /**
     * Bundle key that getBundle writes and onCreate reads to choose the active section.
     */
    public static final String ARG_SECTION = "section";
    /**
     * Shared id for the delete item in both the options menu and the action-mode menu, so both
     * handlers recognise it.
     */
    private static final int MENU_ITEM_DELETE = 1;
    private int mActiveSection;
    /**
     * Non-null only while selection mode is running; item clicks and updateSubTitle check it to
     * decide between opening a movie and toggling a selection.
     */
    private ActionMode mActionMode;
    private PopupMenu mPopupMenu;
    /**
     * Title view inside the action mode's custom view; it shows the selection count and opens the
     * select-all popup.
     */
    private TextView mContextTitle;
    private boolean mVerifyStarted;
    private LinearLayout vEmptyLayout;

    public static Bundle getBundle(int section) {
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION, section);
        return args;
    }

    /**
     * Same as the single-argument version, but also stores the entity id under the "entityId" key.
     */
    public static Bundle getBundle(int section, int entityId) {
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION, section);
        args.putInt("entityId", entityId);
        return args;
    }

    /**
     * When the fragment is visible and its first load has finished, reloads from offset 0 with the
     * cache off, then reports a screen view named after the section.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isFragmentVisible() && getFirstLoadState().equals(DataLoadStateEnum.STATE_FINISHED)) {
            LogManager2.e("OnResume refresh");
            loadData(0, false);
        }

        if (mActiveSection == VodMyMoviesHolderFragment.SECTION_FAVORITED) {
            GAHelper.sendView("vod-my-favorites");
        } else if (mActiveSection == VodMyMoviesHolderFragment.SECTION_HISTORY) {
            GAHelper.sendView("vod-my-history");
        } else if (mActiveSection == VodMyMoviesHolderFragment.SECTION_PURCHASED) {
            GAHelper.sendView("vod-my-purchased");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The section comes only from the arguments, so the fragment needs a bundle from
        // getBundle; initDataLoadRequest throws for any unknown value.
        mActiveSection = getArguments().getInt(ARG_SECTION);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(R.layout.fragment_vod_my_movies);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // The same tap either toggles a selection or opens the movie, depending on whether
        // selection mode is active.
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (mActionMode != null) {
                    ((GridVodAdapter) getAdapter()).selectOrDeselectItem(position);
                    updateSubTitle();
                    // Deselecting the last item ends selection mode; for example, with one id
                    // selected, tapping that item leaves the list empty and finishes the mode.
                    if (((GridVodAdapter) getAdapter()).getIdsForDelete().size() == 0) {
                        mActionMode.finish();
                    }
                } else {
                    ((VodMyMoviesHolderFragment) getParentFragment()).openMovie(new ArrayList<>(getAdapter().getItems()), position);
                }
            }
        });

        // Only favorites support selection, and returning true consumes the long press there; the
        // other sections return false and leave the event unhandled.
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                boolean ret = false;
                if (mActiveSection == VodMyMoviesHolderFragment.SECTION_FAVORITED) {
                    // If selection mode is already running, the long press is still consumed but
                    // does not toggle the item.
                    if (mActionMode == null) {
                        mActionMode = getProjectActivity().startSupportActionMode(VodMyMoviesFragment.this);
                        ((GridVodAdapter) getAdapter()).selectOrDeselectItem(position);
                        updateSubTitle();
                    }
                    ret = true;
                }
                return ret;
            }
        });
    }

    /**
     * Mirrors onResume: becoming visible after the first load has finished triggers an uncached
     * reload from offset 0.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible && getFirstLoadState().equals(DataLoadStateEnum.STATE_FINISHED)) {
            LogManager2.e("setVisible refresh");
            loadData(0, false);
        }
    }

    /**
     * Picks the request type by section; all three listeners hand the response to processData and
     * call resetMoreDataRequest on the paged adapter when the call finishes.
     */
    @Override
    protected BasePagedRequest initDataLoadRequest(int offset, boolean useCache) {
        BasePagedRequest r;
        if (mActiveSection == VodMyMoviesHolderFragment.SECTION_FAVORITED) {
            r = new MyWishlistRequest(offset, useCache, new ApiService.CallApiListener<MyWishlistResponse>(this) {
                @Override
                public void onApiCallResponse(final MyWishlistResponse data) {
                    processData(data);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    getPagedAdapter().resetMoreDataRequest();
                }
            });
        } else if (mActiveSection == VodMyMoviesHolderFragment.SECTION_PURCHASED) {

            r = new MyPurchasedRequest(offset, useCache, new ApiService.CallApiListener<MyPurchasedResponse>(this) {
                @Override
                public void onApiCallResponse(final MyPurchasedResponse data) {
                    processData(data);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    getPagedAdapter().resetMoreDataRequest();
                }
            });
        } else if (mActiveSection == VodMyMoviesHolderFragment.SECTION_HISTORY) {
            r = new MyHistoryRequest(offset, useCache, new ApiService.CallApiListener<MyHistoryResponse>(this) {
                @Override
                public void onApiCallResponse(final MyHistoryResponse data) {
                    processData(data);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    getPagedAdapter().resetMoreDataRequest();
                }
            });
        } else {
            throw new IllegalStateException("Unrecognized active section " + mActiveSection);

        }

        return r;
    }

    @Override
    protected FooterProgressView getFooterView() {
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
     * Delegates to the response's own expiry check.
     */
    @Override
    protected boolean isExpiredResponse(IPagedResponse<? extends BaseVodEntity> data) {
        return data.isExpiredResponse();
    }

    @Override
    protected PagedAdapter initAdapter() {
        return new GridVodAdapter(mContext, getItemResourceId());
    }

    /**
     * After each page loads, shows the section's empty message when the grid has no items, but
     * only while the fragment is still added.
     */
    @Override
    public void onDataLoaded(int pageNo) {
        super.onDataLoaded(pageNo);
        if (isAdded()) {
            showInfoIfEmpty();
        }
    }

    /**
     * Only one branch can match, because each one compares mActiveSection with a different section
     * constant.
     */
    private void showInfoIfEmpty() {
        if (getAdapter().getCount() == 0) {
            if (mActiveSection == VodMyMoviesHolderFragment.SECTION_PURCHASED) {
                showEmpty(mContext.getString(R.string.my_movies_empty));
            }
            if (mActiveSection == VodMyMoviesHolderFragment.SECTION_FAVORITED) {
                showEmpty(mContext.getString(R.string.my_movies_empty_favorite));
            }
            if (mActiveSection == VodMyMoviesHolderFragment.SECTION_HISTORY) {
                showEmpty(mContext.getString(R.string.my_movies_empty_history));
            }
        }
    }

    /**
     * Receives a copy of the selected ids, because the adapter's live list is cleared when the
     * action mode ends.
     */
    private void removeFavoriteMovies(final ArrayList<Long> ids) {
        showProgressTop();
        mApi.callApi(new RemoveFromWishlistRequest(ids, new ApiService.CallApiListener<WishlistResponse>(this) {
            @Override
            public void onApiCallResponse(WishlistResponse data) {
                // the cached wishlist response is stale now
                mApi.invalidateHttpCacheEnty(MyWishlistRequest.getStaticCacheKey(), true);
                if (isAdded()) {
                    hideProgress();
                    // Items are removed locally only when the response reports data; otherwise the
                    // grid keeps them until the next reload.
                    if (data.isData()) {
                        ((GridVodAdapter) getAdapter()).removeItems(ids);
                    }
                    showInfoIfEmpty();
                }
            }
        }
        ));
    }

    /**
     * Rebuilds the data request, so current arguments such as the section take effect, then loads
     * from offset 0 without the cache.
     */
    @Override
    public void refresh() {
        LogManager2.d("VodMyMoviesFragment.refresh()");
        updateDataLoadRequest();
        loadData(0, false);
    }

    @Override
    protected boolean delayLoadUntilVisible() {
        return true;
    }

    /**
     * Favorites get an active delete action; other sections get a disabled, empty item with id
     * Menu.NONE, which onOptionsItemSelected never matches.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (mActiveSection == VodMyMoviesHolderFragment.SECTION_FAVORITED) {
            MenuItem deleteMenuItem = menu.add(Menu.NONE, MENU_ITEM_DELETE, Menu.NONE, getUpdatableString(R.string.ab_menu_delete));
            deleteMenuItem.setIcon(R.drawable.actionbar_ic_delete);
            deleteMenuItem.setShowAsAction(MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        } else {

            MenuItem deleteMenuItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "");
            deleteMenuItem.setIcon(0);
            deleteMenuItem.setShowAsAction(MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
            deleteMenuItem.setEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts selection mode with nothing selected; the title then reads "0" followed by the
        // selected-label string until the user taps items.
        if (item.getItemId() == MENU_ITEM_DELETE) {
            if (mActionMode == null) {
                mActionMode = getProjectActivity().startSupportActionMode(this);
                updateSubTitle();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("activeIndexSection", mActiveSection);
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the action-mode menu with the delete action and swaps in a custom title view that
     * shows the count and opens the select-all popup.
     */
    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        MenuItem deleteMenuItem = menu.add(Menu.NONE, MENU_ITEM_DELETE, Menu.NONE, getUpdatableString(R.string.tv_recordings_menu_delete));
        deleteMenuItem.setIcon(R.drawable.actionbar_ic_delete_active);
        deleteMenuItem.setShowAsAction(MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        View customView = getLayoutInflater(null).inflate(R.layout.view_contextual_spinner, null, false);
        mContextTitle = (TextView) customView.findViewById(R.id.textView);
        mContextTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "All checked" means the selection size equals the adapter's item count; for
                // example, 3 of 5 gives false, so the popup offers select all.
                final boolean allItemsChecked = ((GridVodAdapter) getAdapter()).getIdsForDelete().size() == getAdapter().getCount();
                toggleSelectAllPopup(mContextTitle, allItemsChecked);
            }
        });

        actionMode.setCustomView(customView);
        return true;
    }

    /**
     * Tapping the title while the popup is open closes it; otherwise a new popup opens, and any
     * choice in it selects everything or clears everything.
     */
    private void toggleSelectAllPopup(final View btn, final boolean allItemsChecked) {

        if (mPopupMenu != null && !mPopupMenu.isClosed()) {
            mPopupMenu.close();
            mPopupMenu = null;
        } else {
            mPopupMenu = new PopupMenu(mContext);
            mPopupMenu.setAdapter(RecordingsRootFragment.createPopupAdapter(VodMyMoviesFragment.this, allItemsChecked));
            mPopupMenu.setOnItemClickListener(new PopupMenu.IMenuClickListener() {
                @Override
                public void onItemClick(View view, int position, Adapter adapter) {
                    ((GridVodAdapter) getAdapter()).selectAllItems(!allItemsChecked);
                    updateSubTitle();
                }
            });
            mPopupMenu.show((ViewGroup) getView(), btn);
        }
    }

    /**
     * Hides the parent's sliding tabs while selection mode is shown; returning false tells the
     * framework the menu was not changed.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        if (getParentFragment() != null) {
            ((VodMyMoviesHolderFragment) getParentFragment()).setSlidingTabVisible(false);
        }
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        boolean ret = false;
        if (menuItem.getItemId() == MENU_ITEM_DELETE) {
            // Copies the id list before finishing the mode, because onDestroyActionMode clears the
            // adapter's list that the asynchronous removal still needs.
            removeFavoriteMovies(new ArrayList<>(((GridVodAdapter) getAdapter()).getIdsForDelete()));
            mActionMode.finish();
            ret = true;
        }
        return ret;
    }

    /**
     * Resets the count text and the adapter selection, shows the tabs again, and nulls mActionMode
     * so a later long press or menu tap can start a new mode.
     */
    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        updateSubTitle();
        ((GridVodAdapter) getAdapter()).clearSelection();
        if (getParentFragment() != null) {
            ((VodMyMoviesHolderFragment) getParentFragment()).setSlidingTabVisible(true);
        }
        mActionMode = null;
    }

    /**
     * Does nothing outside selection mode or before the custom title exists; two selected ids
     * produce "2 " followed by the selected-label string.
     */
    private void updateSubTitle() {
        if (mActionMode != null && mContextTitle != null) {
            String subTitle = Integer.toString((((GridVodAdapter) getAdapter()).getIdsForDelete().size()));
            subTitle += " " + getUpdatableString(R.string.actionmode_selected);
            mContextTitle.setText(subTitle);
        }
    }

    @Override
    protected int getItemResourceId() {
        return R.layout.item_catalogue_movie_grid_entity;
    }


    /**
     * Paged grid adapter that also tracks which entity ids are selected for deletion and draws
     * each cell as selected or not.
     */
    public static class GridVodAdapter extends PagedAdapter<BaseVodEntity> {

        /**
         * Holds entity ids, not positions, so a selection still points to the same movie after the
         * list changes; the list is shared by reference through getIdsForDelete.
         */
        private ArrayList<Long> mIdsForDelete = new ArrayList<>();

        public GridVodAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public void bindView(BaseVodEntity item, int pos, View v) {
            super.bindView(item, pos, v);
            // Selection highlighting applies only to VodMovieEntityGridItemView cells; a null item
            // is drawn as deselected.
            if (v instanceof VodMovieEntityGridItemView) {
                if (item != null && mIdsForDelete.contains(item.getEntityId())) {
                    ((VodMovieEntityGridItemView) v).selectItem();
                } else {
                    ((VodMovieEntityGridItemView) v).deSelectItem();
                }
            }
        }

        public void selectOrDeselectItem(int pos) {
            final long id = getItem(pos).getEntityId();
            if (mIdsForDelete.contains(id)) {
                LogManager2.d("removed id" + id);
                // Boxing to Long makes remove match by value; remove(int) would treat the id as an
                // index, so id 5 would drop whatever sits at position 5.
                mIdsForDelete.remove(Long.valueOf(id));
            } else {
                LogManager2.d("add id to removeItem " + id);
                mIdsForDelete.add(id);
            }
            // Rebinding the views redraws the selected state of every visible cell.
            notifyDataSetChanged();
        }

        public void clearSelection() {
            mIdsForDelete.clear();
            notifyDataSetChanged();
        }

        /**
         * Clears first so that selecting all adds no duplicates, then adds the id of every loaded
         * item when select is true.
         */
        public void selectAllItems(boolean select) {
            mIdsForDelete.clear();
            if (select) {
                for (final BaseVodEntity vodEntity : mList) {
                    mIdsForDelete.add(vodEntity.getEntityId());
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the live list, not a copy; callers that keep it past a selection change must
         * copy it.
         */
        public ArrayList<Long> getIdsForDelete() {
            return mIdsForDelete;

        }

        /**
         * Removes through the iterator so entries can be deleted while walking the list; ids that
         * are not in the list are ignored.
         */
        public void removeItems(final List<Long> ids) {
            final Iterator<BaseVodEntity> ie = mList.iterator();
            while (ie.hasNext()) {
                BaseVodEntity i = ie.next();
                if (ids.contains(i.getEntityId())) {
                    ie.remove();
                }
            }
            notifyDataSetChanged();
        }
    }
}
