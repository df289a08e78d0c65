/*
 * Lets the user browse a fixed catalogue of channels in eight categories, search them by name, and
 * check or bulk-select them, forwarding every choice to the host activity. onAttach requires the
 * host to implement OnChannelSelectionListener. onViewCreated binds views, sets up one adapter for
 * categories and one for channels, and fills the category list. dataLoaded keeps only channels
 * whose ids appear in the hard-coded catalogue and stores them in mData. Category views
 * (setChannels) and search results (searchTextChange) are both derived from mData without changing
 * it. In portrait one pane shows at a time, swapped by category clicks, search and back; in
 * landscape both stay visible.
 */
package com.meldalio.tv.fragment.tv;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meldalio.magiogo.R;
import com.meldalio.tv.adapter.CategoryChannelWrapper;
import com.meldalio.tv.adapter.CategoryChannelsAdapter;
import com.meldalio.tv.analytics.settings.SearchClickEvent;
import com.meldalio.tv.api.model.ChannelsBrief;
import com.meldalio.tv.fragment.parent.ProjectBaseFragment;
import com.meldalio.tv.util.Util;
import com.meldalio.tv.view.SearchChannelView;

import eu.inmite.android.fw.helper.GAHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ChannelSelectionFragment extends ProjectBaseFragment implements CategoryChannelsAdapter.ICategoryChannelListener, IChannelsLoadingListener, SearchChannelView.OnTextChangeListener {

    @Bind(R.id.tv_package)
    TextView vPackageTitle;
    @Bind(R.id.tv_channels)
    TextView vChannelsTitle;
    @Bind(R.id.tv_channels_amount)
    TextView vChannelsAmountTitle;
    @Bind(R.id.search_channel)
    SearchChannelView vSearchChannelView;
    @Bind(R.id.category_list)
    RecyclerView vCategoryList;
    @Bind(R.id.channels_list)
    RecyclerView vChannelsList;
    @Bind(R.id.categories_view)
    LinearLayout vCategoriesView;
    @Bind(R.id.channel_view)
    LinearLayout vChannelsView;

    /**
     * Host activity, cast in onAttach and cleared in onDetach; check and select-all events go
     * straight to it.
     */
    private OnChannelSelectionListener mListener;
    /**
     * Every id from the per-category lists, concatenated in category order. dataLoaded drops any
     * loaded channel whose id is not here, so this list and the mapping must stay in step.
     */
    private List<Long> mCategoryChannelGOAllIds;
    /**
     * A TreeMap, so the category list is built in ascending key order, 1 to 8, whatever order the
     * entries are put in.
     */
    private Map<Integer, String> mCategoryGO;
    private CategoryChannelsAdapter mCategoryAdapter;
    private CategoryChannelsAdapter mChannelAdapter;
    /**
     * Maps a category key to its channel ids. The order inside each list is the order setChannels
     * shows channels in, and the insertion order decides which category getCategoryId finds first.
     */
    private LinkedHashMap<Integer, List<Long>> mCategoryChannelMappingGO;

    /**
     * Read from a resource boolean; true means both panes are shown side by side and the
     * per-category title is not used.
     */
    private boolean mIsInLandscapeMode;
    /**
     * Set on the first non-empty search text and reset when the text is emptied, so the analytics
     * event is sent once per search session.
     */
    private boolean isSearchUsed;

    @NonNull
    private final List<CategoryChannelWrapper> mData = new ArrayList<>();

    @NonNull
    public static ChannelSelectionFragment getInstance() {
        return new ChannelSelectionFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(R.layout.fragment_channel_selection);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding must come first, since every later step here reads the bound fields.
        ButterKnife.bind(this, view);

        vPackageTitle.setText(getUpdatableString(R.string.channel_selection_package));
        vChannelsTitle.setText(getUpdatableString(R.string.channel_selection_channels));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        vCategoryList.setLayoutManager(layoutManager);

        DividerItemDecoration itemDecorator = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_channel_item));
        vCategoryList.addItemDecoration(itemDecorator);

        // Both lists use the same adapter class with this fragment as listener, so category
        // clicks, check changes and item selection from either list arrive at the methods below.
        mCategoryAdapter = new CategoryChannelsAdapter(getContext(), this);
        mCategoryAdapter.setHasStableIds(true);
        vCategoryList.setAdapter(mCategoryAdapter);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext());
        vChannelsList.setLayoutManager(layoutManager2);

        DividerItemDecoration itemDecorator2 = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecorator2.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_channel_item));
        vChannelsList.addItemDecoration(itemDecorator2);
        vChannelsList.setItemAnimator(new DefaultItemAnimator());

        mChannelAdapter = new CategoryChannelsAdapter(getContext(), this);
        mChannelAdapter.setHasStableIds(true);
        vChannelsList.setAdapter(mChannelAdapter);

        vSearchChannelView.setListener(this);

        // Must run before the loop below, which reads mCategoryGO and would otherwise find it
        // null.
        initCategories();

        List<CategoryChannelWrapper> data = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : mCategoryGO.entrySet()) {
            data.add(CategoryChannelWrapper.createCategoryItem(entry.getValue(), entry.getKey()));
        }
        mCategoryAdapter.addItems(data);

        mIsInLandscapeMode = getResources().getBoolean(R.bool.detail_channel_selection);
        // Outside landscape the panes keep whatever visibility the layout gives them until a
        // category click or a search switches them.
        if (mIsInLandscapeMode) {
            vCategoriesView.setVisibility(View.VISIBLE);
            vChannelsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host without the callback interface fails here at attach time instead of on the first
        // check change.
        if (context instanceof OnChannelSelectionListener) {
            mListener = (OnChannelSelectionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnChannelSelectionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because the field is null if the view was never created.
        if (vSearchChannelView != null) {
            vSearchChannelView.clearListener();
        }
    }

    /**
     * Builds all three catalogue tables from fixed ids, replacing any earlier ones on each call.
     */
    private void initCategories() {
        mCategoryGO = new TreeMap<>();
        mCategoryGO.put(1, getUpdatableString(R.string.channel_category_basic));
        mCategoryGO.put(2, getUpdatableString(R.string.channel_category_movie));
        mCategoryGO.put(3, getUpdatableString(R.string.channel_category_doku));
        mCategoryGO.put(4, getUpdatableString(R.string.channel_category_music));
        mCategoryGO.put(5, getUpdatableString(R.string.channel_category_kids));
        mCategoryGO.put(6, getUpdatableString(R.string.channel_category_sport));
        mCategoryGO.put(7, getUpdatableString(R.string.channel_category_live_style));
        mCategoryGO.put(8, getUpdatableString(R.string.channel_category_journal));

        mCategoryChannelMappingGO = new LinkedHashMap<>();
        mCategoryChannelMappingGO.put(1, Arrays.asList(new Long[]{1L, 2L, 3L, 4L, 3605L, 4105L, 141L, 4115L, 6L, 7L}));
        mCategoryChannelMappingGO.put(2, Arrays.asList(new Long[]{4236L, 29L, 20L, 4098L, 4000L, 4080L, 44L, 121L, 120L}));
        mCategoryChannelMappingGO.put(3, Arrays.asList(new Long[]{19L, 18L, 4045L, 35L, 33L, 4135L, 34L, 118L}));
        mCategoryChannelMappingGO.put(4, Arrays.asList(new Long[]{40L}));
        mCategoryChannelMappingGO.put(5, Arrays.asList(new Long[]{4233L, 15L, 38L, 4151L, 4052L, 4014L}));
        mCategoryChannelMappingGO.put(6, Arrays.asList(new Long[]{4156L, 4190L, 4158L, 158L, 4160L, 4161L, 13L, 117L, 116L, 4113L, 9L, 4298L, 4106L}));
        mCategoryChannelMappingGO.put(7, Arrays.asList(new Long[]{4026L, 4001L, 4134L}));
        mCategoryChannelMappingGO.put(8, Arrays.asList(new Long[]{5L, 4057L}));

        mCategoryChannelGOAllIds = Arrays.asList(new Long[]{1L, 2L, 3L, 4L, 3605L, 4105L, 141L, 4115L, 6L, 7L,
                4236L, 29L, 20L, 4098L, 4000L, 4080L, 44L, 121L, 120L,
                19L, 18L, 4045L, 35L, 33L, 4135L, 34L, 118L, 40L,
                4233L, 15L, 38L, 4151L, 4052L, 4014L,
                4156L, 4190L, 4158L, 158L, 4160L, 4161L, 13L, 117L, 116L, 4113L, 9L, 4298L, 4106L,
                4026L, 4001L, 4134L, 5L, 4057L});
    }

    @Override
    public void onCategoryClick(@NonNull int categoryId) {
        // In portrait the category pane is swapped for the channel pane; in landscape both already
        // show.
        if (!mIsInLandscapeMode) {
            vCategoriesView.setVisibility(View.GONE);
            vChannelsView.setVisibility(View.VISIBLE);
        }

        setChannels(categoryId);
    }

    @Override
    public void onCheckChange(long channelKey, boolean isChecked) {
        mListener.checked(channelKey, isChecked);
    }

    /**
     * Jumps to one channel: highlights the category that holds it, marks it selected in the
     * channel list and scrolls there. For an id in no category, getCategoryId falls back to
     * category 1.
     */
    @Override
    public void selectItem(long channelKey) {
        getProjectActivity().hideKeyboard();

        mCategoryAdapter.selectedCategory(getCategoryId(channelKey));
        mChannelAdapter.setSelectedId(channelKey);
        mCategoryAdapter.notifyDataSetChanged();
        vChannelsList.scrollToPosition(mChannelAdapter.getPositionForId(channelKey));
        mChannelAdapter.disableSelection();
    }

    /**
     * Empty; this screen needs the group ids, so only the two-argument overload does any work.
     */
    @Override
    public void dataLoaded(@NonNull List<ChannelsBrief> channels) {
    }

    @Override
    public void dataLoaded(@NonNull List<ChannelsBrief> channels, @NonNull List<Long> channelsInGroup) {
        // A load that completes after the fragment is removed is ignored, leaving the views and
        // mData untouched.
        if (isAdded()) {
            // The count shown uses the list as received, before the loop below removes ids outside
            // the catalogue.
            setChannelsSizeTitle(channels.size());
            mData.clear();

            // Removes through the iterator from the caller's own list, which avoids a
            // ConcurrentModificationException and leaves that list filtered for the caller too.
            for (Iterator<ChannelsBrief> itr = channels.iterator(); itr.hasNext(); ) {
                ChannelsBrief channel = itr.next();
                if (!mCategoryChannelGOAllIds.contains(channel.getChannelId())) {
                    itr.remove();
                }
            }

            for (ChannelsBrief item : channels) {
                mData.add(CategoryChannelWrapper.createChannelItem(item));
            }
            // Unlike the other calls to addItems, this one also passes channelsInGroup along with
            // the full filtered list.
            mChannelAdapter.addItems(mData, channelsInGroup);

            // Reapplies the current view after a reload. Landscape reruns the search with the
            // current text, and empty text there restores the category view. Portrait reopens the
            // last selected category and then, if text is present, lets the search result replace
            // it.
            if (mIsInLandscapeMode) {
                searchTextChange(vSearchChannelView.getSearchText());
            } else {
                if (mCategoryAdapter.isCategorySelected()) {
                    onCategoryClick(mCategoryAdapter.getLastCategorySelected());
                }
                if (!TextUtils.isEmpty(vSearchChannelView.getSearchText())) {
                    searchTextChange(vSearchChannelView.getSearchText());
                }
            }
        }
    }

    /**
     * Returns the first category, in mapping order, whose list holds the id, or 1 when none does.
     * For example 4057 gives 8, and an id in no list gives 1.
     */
    private int getCategoryId(long channelId) {
        for (Map.Entry<Integer, List<Long>> entry : mCategoryChannelMappingGO.entrySet()) {
            if (entry.getValue().contains(channelId)) {
                return entry.getKey();
            }
        }
        return 1;
    }

    /**
     * Builds the channel list for one category in the mapping's order rather than load order: for
     * each id it scans mData and keeps matches, skipping ids that were not loaded. For category 8
     * with only 4057 loaded, one item is shown with count 1. categoryId must be a key of the
     * mapping.
     */
    private void setChannels(int categoryId) {
        List<CategoryChannelWrapper> items = new ArrayList<>(mData);
        List<Long> channelsIds = mCategoryChannelMappingGO.get(categoryId);

        List<CategoryChannelWrapper> sortItems = new ArrayList<>();
        CategoryChannelWrapper item;
        ChannelsBrief channelsBrief;
        for (Long channelsId : channelsIds) {
            for (CategoryChannelWrapper itemsTmp : items) {
                item = itemsTmp;
                channelsBrief = item.getChannelsBrief();
                if (channelsBrief.getChannelId() == channelsId) {
                    sortItems.add(item);
                }
            }
        }

        // In portrait the title names the category; in landscape it stays the generic channels
        // title.
        if (!mIsInLandscapeMode) {
            setChannelsSizeTitle(mCategoryGO.get(categoryId), sortItems.size());
        } else {
            setChannelsSizeTitle(sortItems.size());
        }

        mChannelAdapter.addItems(sortItems);
    }

    @Override
    public void searchTextDeleted() {
        mChannelAdapter.notifyDataSetChanged();
        mChannelAdapter.clearSelectedId();
    }

    @Override
    public void searchTextChange(@NonNull String text) {
        if (!TextUtils.isEmpty(text)) {
            // Filtering a copy keeps mData whole for the next search or category view.
            List<CategoryChannelWrapper> items = new ArrayList<>(mData);
            String query = Util.removeDiakritics(text).toLowerCase();

            for (Iterator<CategoryChannelWrapper> itr = items.iterator(); itr.hasNext(); ) {
                CategoryChannelWrapper categoryChannelWrapper = itr.next();
                ChannelsBrief channelsBrief = categoryChannelWrapper.getChannelsBrief();

                // The channel name and the search text are both stripped of diacritics and
                // lowercased.
                if (!Util.removeDiakritics(channelsBrief.getName()).toLowerCase().contains(query)) {
                    itr.remove();
                }
            }

            // A non-empty search replaces the channel list with its matches and drops the category
            // highlight; in portrait it also switches to the channel pane.
            mChannelAdapter.enableSelected();
            mCategoryAdapter.clearCategorySelection();
            mChannelAdapter.addItems(items);
            setChannelsSizeTitle(items.size());

            if (!mIsInLandscapeMode) {
                vCategoriesView.setVisibility(View.GONE);
                vChannelsView.setVisibility(View.VISIBLE);
            }

            // Only the first non-empty text of a session is reported.
            if (!isSearchUsed) {
                isSearchUsed = true;
                GAHelper.sendEvent(new SearchClickEvent("selection"));
            }
        } else {
            // Empty text ends the search. Landscape shows the last category again or, if none is
            // selected, only highlights category 1 without reloading the list. Portrait returns to
            // the category pane with no category highlighted.
            isSearchUsed = false;
            mChannelAdapter.disableSelection();

            if (mIsInLandscapeMode) {
                if (!mCategoryAdapter.isCategorySelected()) {
                    mCategoryAdapter.selectedCategory(1);
                } else {
                    onCategoryClick(mCategoryAdapter.getLastCategorySelected());
                }

            } else {
                vCategoriesView.setVisibility(View.VISIBLE);
                vChannelsView.setVisibility(View.GONE);
                mCategoryAdapter.clearCategorySelection();
            }

            mChannelAdapter.clearSelectedId();
        }
        // Both branches change the category selection, so the category list is redrawn either way.
        mCategoryAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a category name as the title together with the formatted channel count.
     */
    private void setChannelsSizeTitle(@NonNull String categoryName, int size) {
        vChannelsTitle.setText(categoryName);
        vChannelsAmountTitle.setText(getUpdatableString(R.string.channel_selection_channels_amount, size));
    }

    /**
     * Same as above but with the generic channels title, used for search results, loads and
     * landscape.
     */
    private void setChannelsSizeTitle(int size) {
        vChannelsTitle.setText(getUpdatableString(R.string.channel_selection_channels));
        vChannelsAmountTitle.setText(getUpdatableString(R.string.channel_selection_channels_amount, size));
    }

    @Override
    public boolean onBackPressed(boolean fromActionBar) {
        // Consumes back only in portrait while the channel pane shows, returning to categories;
        // otherwise the base class decides.
        if (!mIsInLandscapeMode && vChannelsView.getVisibility() == View.VISIBLE) {
            vChannelsView.setVisibility(View.GONE);
            vCategoriesView.setVisibility(View.VISIBLE);
            mCategoryAdapter.clearCategorySelection();
            return true;
        } else {
            return super.onBackPressed(fromActionBar);
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.tv_deselect_all)
    public void onDeselectAllClick() {
        // Passes whatever the channel list currently holds: one category, search matches or the
        // full loaded list.
        mListener.deSelectAll(mChannelAdapter.getItems());
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.tv_select_all)
    public void onSelectAllClick() {
        mListener.selectAll(mChannelAdapter.getItems());
    }

    /**
     * Contract the host activity must implement; onAttach enforces it.
     */
    public interface OnChannelSelectionListener {
        void checked(long channelKey, boolean isChecked);

        void selectAll(@NonNull List<CategoryChannelWrapper> channels);

        void deSelectAll(@NonNull List<CategoryChannelWrapper> channels);
    }
}
