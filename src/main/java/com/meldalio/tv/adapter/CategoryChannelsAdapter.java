/*
 * Shows a mixed list of category headers and channel rows, each channel with a switch, and tracks
 * the selected category, the highlighted channel and the channel ids in the current group. Callers
 * fill it through addItems, and rows are created by view type and bound from the wrapper at their
 * position. A category click replaces the single selected category and tells the listener. A
 * channel click reaches the listener only while selection is enabled. A switch change is reported
 * to the listener and updates the group list kept here, except that the last member can't be
 * unchecked.
 */
package com.meldalio.tv.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meldalio.magiogo.R;
import com.meldalio.tv.analytics.settings.SettingsEvent;
import com.meldalio.tv.api.model.ChannelsBrief;
import com.meldalio.tv.view.TVChannelView;

import eu.inmite.android.fw.helper.GAHelper;

import java.util.ArrayList;
import java.util.List;

public class CategoryChannelsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @NonNull
    private final LayoutInflater mLayoutInflater;
    @NonNull
    private List<CategoryChannelWrapper> mItems = new ArrayList<>();
    /**
     * Channel ids whose switch shows as checked; replaced by the two-list addItems and then edited
     * in place as switches change.
     */
    @NonNull
    private List<Long> mChannelsInGroup = new ArrayList<>();
    /**
     * Keyed by category id; every writer clears it before putting, so it holds at most one entry.
     */
    @NonNull
    private SparseBooleanArray mSelectedItems = new SparseBooleanArray();
    @NonNull
    private final ICategoryChannelListener mICategoryChannelListener;

    /**
     * While false, taps on channel rows are ignored.
     */
    private boolean mSelectionEnabled;
    /**
     * Channel id to highlight; it is 0 until set and -1 after clearSelectedId.
     */
    private long mSelectedId;

    public CategoryChannelsAdapter(@NonNull Context context, @NonNull ICategoryChannelListener iCategoryChannelListener) {
        notifyDataSetChanged();
        mLayoutInflater = LayoutInflater.from(context);
        mICategoryChannelListener = iCategoryChannelListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, @CategoryChannelWrapper.ItemType int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // viewType comes from getItemViewType, which returns the wrapper's mType; any other value
        // is rejected.
        switch (viewType) {
            case CategoryChannelWrapper.TYPE_CATEGORY:
                viewHolder = new CategoryViewHolder(mLayoutInflater.inflate(R.layout.item_category_channel, parent, false));
                break;
            case CategoryChannelWrapper.TYPE_CHANNEL:
                viewHolder = new ChannelViewHolder(mLayoutInflater.inflate(R.layout.item_channel, parent, false));
                break;
            default:
                throw new IllegalArgumentException("viewType");
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case CategoryChannelWrapper.TYPE_CATEGORY:
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                categoryViewHolder.initCategory(mItems.get(position));
                break;
            case CategoryChannelWrapper.TYPE_CHANNEL:
                ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
                channelViewHolder.initChannel(mItems.get(position));

                break;
        }
    }

    /**
     * Replaces the items but keeps the current group list, so switch states carry over.
     */
    public void addItems(@NonNull List<CategoryChannelWrapper> categoryList) {
        mItems.clear();
        mItems.addAll(categoryList);
        notifyDataSetChanged();
    }

    public void addItems(@NonNull List<CategoryChannelWrapper> categoryList, @NonNull List<Long> channelsInGroup) {
        mChannelsInGroup.clear();
        // The elements are copied, so later changes to the caller's list don't alter the switches.
        mChannelsInGroup.addAll(new ArrayList<Long>(channelsInGroup));
        mItems.clear();
        mItems.addAll(categoryList);
        notifyDataSetChanged();
    }

    @NonNull
    public CategoryChannelWrapper getItem(int position) {
        return mItems.get(position);
    }

    public
    @NonNull
    List<CategoryChannelWrapper> getItems() {
        // Returns a copy, so changes made by callers can't reach the adapter's list without a
        // notify.
        return new ArrayList<>(mItems);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).mType;
    }

    /**
     * Uses the wrapper's unique id, so an id follows the wrapper object rather than its position.
     */
    @Override
    public long getItemId(int position) {
        return mItems.get(position).hashCode();
    }

    /**
     * Linear scan that returns -1 when no channel row has that id.
     */
    public int getPositionForId(long channelKey) {
        for (int i = 0; i < mItems.size(); i++) {
            CategoryChannelWrapper categoryChannelWrapper = mItems.get(i);
            ChannelsBrief channelsBrief = categoryChannelWrapper.getChannelsBrief();
            // category items carry no channel
            if (channelsBrief != null && channelsBrief.getId() == channelKey)
                return i;
        }
        return -1;
    }

    /**
     * Selects the category from code and tells the listener. No notify is issued here, so visible
     * rows show the highlight only when they are next bound.
     */
    public void selectedCategory(int categoryId) {
        mSelectedItems.clear();
        mSelectedItems.put(categoryId, true);
        mICategoryChannelListener.onCategoryClick(categoryId);
    }

    public boolean isCategorySelected() {
        return mSelectedItems.size() > 0;
    }

    public int getLastCategorySelected() {
        // Because there is at most one entry, keyAt(0) is the selected category; 1 is returned
        // when none is selected.
        return isCategorySelected() ? mSelectedItems.keyAt(0) : 1;
    }

    public void setSelectedId(long id) {
        mSelectedId = id;
    }

    public void clearSelectedId() {
        mSelectedId = -1;
    }

    public void enableSelected() {
        mSelectionEnabled = true;
    }

    public void disableSelection() {
        mSelectionEnabled = false;
    }

    public void clearCategorySelection() {
        mSelectedItems.clear();
    }

    @SuppressWarnings("unused")
    public interface ICategoryChannelListener {

        void onCheckChange(long channelKey, boolean isChecked);

        void selectItem(long channelKey);

        void onCategoryClick(@NonNull int categoryId);
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        private CategoryChannelWrapper mCategoryWrapper;
        @Bind(R.id.category_item)
        ViewGroup vCategoryItem;
        @Bind(R.id.category_name)
        TextView vCategoryName;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.category_item)
        public void onCategoryItemClick() {
            // If category is not selected yet
            if (!mSelectedItems.get(mCategoryWrapper.getCategoryId(), false)) {
                mSelectedItems.clear();
                mSelectedItems.put(mCategoryWrapper.getCategoryId(), true);
                vCategoryItem.setSelected(true);
                mICategoryChannelListener.onCategoryClick(mCategoryWrapper.getCategoryId());
                GAHelper.sendEvent(new SettingsEvent("event_favourites_category_click", null));
            }
            // Rebinds every row so the previously highlighted category is unselected through
            // initCategory; this also runs when the tapped category was already selected.
            notifyDataSetChanged();
        }

        public void initCategory(@NonNull CategoryChannelWrapper categoryWrapper) {
            mCategoryWrapper = categoryWrapper;
            vCategoryName.setText(categoryWrapper.getCategoryName());
            // The state is reapplied on every bind because holders are recycled between
            // categories.
            vCategoryItem.setSelected(mSelectedItems.get(mCategoryWrapper.getCategoryId(), false));

        }
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.channel_view)
        TVChannelView vChannelView;
        @Bind(R.id.channel_switch)
        SwitchCompat vChannelSwitch;

        private ChannelsBrief mChannelsBrief;

        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.channel_view)
        public void onChannelClick() {
            // Reports getChannelId, the same value initChannel compares with mSelectedId.
            if (mSelectionEnabled)
                mICategoryChannelListener.selectItem(mChannelsBrief.getChannelId());
        }

        public void initChannel(@NonNull CategoryChannelWrapper categoryWrapper) {
            mChannelsBrief = categoryWrapper.getChannelsBrief();
            vChannelView.setData(mChannelsBrief);
            // Highlights the row whose channel id equals mSelectedId.
            vChannelView.setSelected(mChannelsBrief.getChannelId() == mSelectedId);
            // Detached first, so setting the checked state for the new channel doesn't fire a
            // listener left over from the holder's previous channel.
            vChannelSwitch.setOnCheckedChangeListener(null);
            vChannelSwitch.setChecked(mChannelsInGroup.contains(mChannelsBrief.getChannelId()));
            vChannelSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The last channel in the group can't be unchecked
                    if (!isChecked && mChannelsInGroup.size() == 1) {
                        // Flipping back to checked fires this listener again with isChecked true,
                        // which reports the channel as checked and leaves the list unchanged,
                        // since it already holds that key.
                        vChannelSwitch.toggle();
                    } else {
                        mICategoryChannelListener.onCheckChange(mChannelsBrief.getChannelId(), isChecked);
                        // Boxed as Long so the remove below goes through remove(Object) and
                        // matches by value instead of treating the key as an index.
                        Long channelKey = mChannelsBrief.getChannelId();
                        if (isChecked) {
                            // This check keeps duplicates out of the list when a channel is
                            // checked again.
                            if (!mChannelsInGroup.contains(channelKey))
                                mChannelsInGroup.add(channelKey);
                        } else {
                                mChannelsInGroup.remove(channelKey);
                        }
                    }
                }
            });
        }

    }
}
