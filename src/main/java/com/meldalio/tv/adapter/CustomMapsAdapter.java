/*
 * Feeds a ListView of channel maps that mixes data rows with separator rows, supporting drag
 * highlighting and an optional multi-select mode. Separators are recognised from the item id,
 * inflate a divider layout and are disabled. A touch down on a row's drag handle reports that
 * row's index to an IOnDragTouched listener; the caller then drives the visuals through
 * setPickedUpIndex and setHoverItemIndex, each of which redraws the list. Checked ids live in a
 * set that survives redraws and is emptied when multi-select mode is switched off.
 */
package com.meldalio.tv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.CustomChannelMap;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class CustomMapsAdapter extends ArrayAdapter<CustomChannelMap> {


    /**
     * View type values; getViewTypeCount returns 2 to match these two.
     */
    private static final int DATA = 0;
    private static final int HEADER = 1;
    final int INVALID_ID = -1;
    private final int mResource;
    /**
     * Kept from the constructor; checkAll walks this list directly instead of going through
     * getItem.
     */
    private List<CustomChannelMap> mList;
    /**
     * -1 marks no hovered or picked-up row, since no list position equals -1.
     */
    private int mHoverItemIndex = -1;
    private int mPickedUpItemIndex = -1;
    private final Set<String> mCheckedIds = new HashSet<>();
    private boolean mMultiSelectMode = false;
    private IOnDragTouched mDragListener;

    /**
     * Shared by every drag handle; the row index comes from the tag written in bindView. Returning
     * false leaves the event unconsumed, so other touch handling still runs.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            // Masking drops the pointer index bits; only ACTION_DOWN reports, so a single touch
            // notifies the listener once.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if (mDragListener != null) {
                        mDragListener.onDragTouched((Integer) v.getTag());
                    }
                    break;
            }
            return false;
        }
    };

    public CustomMapsAdapter(Context activity, List<CustomChannelMap> list) {
        super(activity, R.layout.item_channel_map, 0, list);
        mList = list;
        mResource = R.layout.item_channel_map;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == DATA;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    public void setDragListener(IOnDragTouched dragListener) {
        this.mDragListener = dragListener;
    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions map to -1.
        if (position < 0 || position >= getCount()) {
            return INVALID_ID;
        }
        CustomChannelMap item = getItem(position);
        // Items without an id fall back to their identity hash, which stays stable only for the
        // same object. Both forms are reduced to a String hashCode, so two different ids can
        // produce the same item id.
        String id = item.getId() != null ? item.getId() : String.valueOf(System.identityHashCode(item));
        return id.hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        CustomChannelMap item = getItem(position);
        return isSeparator(item) ? HEADER : DATA;
    }

    private static boolean isSeparator(CustomChannelMap item) {
        // The item id must be a leading part of the marker string, so the full marker and any
        // shorter prefix of it count as separators.
        return item.getId() != null && ":listSeparator".startsWith(item.getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused only with a matching view type, so newView runs for a row type
        // only when no view of that type is available.
        if (convertView == null) {
            convertView = newView(getContext(), parent, position);
        }
        bindView(convertView, getContext(), position);
        return convertView;
    }

    /**
     * Returns null for any type other than DATA or HEADER, which are the only two getItemViewType
     * produces.
     */
    public View newView(Context context, ViewGroup parent, int position) {
        View v = null;
        int itemViewType = getItemViewType(position);
        if (itemViewType == DATA) {
            v = LayoutInflater.from(context).inflate(mResource, parent, false);
        }

        if (itemViewType == HEADER) {
            v = LayoutInflater.from(context).inflate(R.layout.item_divider, parent, false);
        }

        return v;
    }

    public void bindView(View view, Context context, int position) {
        final CustomChannelMap item = getItem(position);
        int itemViewType = getItemViewType(position);
        // Header rows get no binding; the divider layout is shown as inflated.
        if (itemViewType == DATA) {
            TextView vChannelMapName = (TextView) view.findViewById(R.id.name);
            vChannelMapName.setText(item.getName());

            TextView vChannelPlatform = (TextView) view.findViewById(R.id.platform);
            vChannelPlatform.setText(item.getOttDevice() != null ? R.string.channel_maps_go_indicator : R.string.channel_maps_tv_indicator);

            View dragHandle = view.findViewById(R.id.drag);
            dragHandle.setVisibility(mMultiSelectMode ? View.INVISIBLE : View.VISIBLE);
            // The tag carries the position for the shared touch listener and is rewritten on each
            // bind, because recycled views move between rows.
            dragHandle.setTag(position);
            dragHandle.setOnTouchListener(mOnTouchListener);

            // Both branches set state on every bind, since a recycled view keeps the background
            // and visibility of its previous row.
            if (position == mHoverItemIndex) {
                view.setBackgroundColor(getContext().getResources().getColor(R.color.card_focused));
            } else {
                view.setBackgroundResource(R.drawable.content_card_btn);
            }

            if (position == mPickedUpItemIndex) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
            }

            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);

            // Checkboxes show only in multi-select mode and only for maps with an OTT device; the
            // current map is greyed out with no checkbox, and other rows hide it completely.
            if (mMultiSelectMode && item.getOttDevice() != null) {
                if (!item.isCurrentChannelMap()) {
                    checkBox.setVisibility(View.VISIBLE);
                    checkBox.setChecked(mCheckedIds.contains(item.getId()));
                    vChannelMapName.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                    vChannelPlatform.setTextColor(getContext().getResources().getColor(R.color.magenta));
                } else {
                    checkBox.setVisibility(View.INVISIBLE);
                    vChannelMapName.setTextColor(getContext().getResources().getColor(R.color.text_disabled));
                    vChannelPlatform.setTextColor(getContext().getResources().getColor(R.color.text_disabled));
                }
            } else {
                checkBox.setVisibility(View.GONE);
                vChannelMapName.setTextColor(getContext().getResources().getColor(R.color.text_primary));
                vChannelPlatform.setTextColor(getContext().getResources().getColor(R.color.magenta));
            }
        }
    }


    public void setPickedUpIndex(int pickedUpItemIndex){
        mPickedUpItemIndex = pickedUpItemIndex;
        notifyDataSetChanged();
    }

    public void setHoverItemIndex(int hoverItemIndex) {
        mHoverItemIndex = hoverItemIndex;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own set, so changes by the caller change which rows show as checked.
     */
    public Set<String> getCheckedIds() {
        return mCheckedIds;
    }

    /**
     * Does not redraw; the caller must notify the list for checkboxes to update.
     */
    public void toggleCheckedId(String id) {
        if (mCheckedIds.contains(id)) {
            mCheckedIds.remove(id);
        } else {
            mCheckedIds.add(id);
        }
    }

    /**
     * Skips the current map and separators and adds to any existing checks. Unlike bindView it
     * ignores the OTT device, so maps without one are added too.
     */
    public void checkAll() {
        for (CustomChannelMap channelMap : mList) {
            if (!channelMap.isCurrentChannelMap() && !isSeparator(channelMap)) {
                mCheckedIds.add(channelMap.getId());
            }
        }
        notifyDataSetChanged();
    }

    public boolean isCheckedId(String id) {
        return mCheckedIds.contains(id);
    }

    public boolean isMultiSelectMode() {
        return mMultiSelectMode;
    }

    /**
     * Switching the mode off discards every checked id.
     */
    public void setMultiSelectMode(boolean multiSelectMode) {
        this.mMultiSelectMode = multiSelectMode;
        if (!multiSelectMode) {
            mCheckedIds.clear();
        }
        notifyDataSetChanged();
    }


    public interface IOnDragTouched {
        void onDragTouched(int itemIndex);
    }
}
