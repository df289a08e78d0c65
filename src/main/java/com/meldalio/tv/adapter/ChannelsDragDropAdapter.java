/*
 * Backs a RecyclerView of channels that the user reorders by dragging, optionally showing a
 * filtered subset. The full ordering lives in mData; while a filter list is set, rows are drawn
 * from it, drag handles are hidden, and each row's number is looked up as the channel's index in
 * the full list. Touching a handle calls startDrag on the DragAdapter base, and drag then reports
 * the move to the listener before moving the item in mData. Row taps, number taps and selection
 * highlighting are routed through the IDragDropListener and mSelectedId.
 */
package com.meldalio.tv.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.meldalio.magiogo.R;
import com.meldalio.tv.analytics.settings.FavouriteChangePositionEvent;
import com.meldalio.tv.api.model.ChannelsBrief;
import com.meldalio.tv.view.TVChannelView;

import eu.inmite.android.fw.helper.GAHelper;

import java.util.ArrayList;
import java.util.List;

public class ChannelsDragDropAdapter extends DragAdapter<ChannelsDragDropAdapter.ChannelDragDropHolder> {
    /**
     * Zero-padded to three digits, so position 7 shows as "007".
     */
    private static final String POSITION_TEXT_FORMAT = "%03d";

    /**
     * Full channel ordering; drag rearranges this list and the shown row numbers index into it.
     */
    private final @NonNull List<ChannelsBrief> mData = new ArrayList<>();
    /**
     * Non-null only while a filter is active, and it then supplies the item count and the rows
     * being bound.
     */
    private @Nullable List<ChannelsBrief> mFilterData;
    private @NonNull final IDragDropListener mIDragDropListener;
    private @NonNull Context mContext;
    /**
     * Starts at 0 until set; clearSelectedId puts it to -1.
     */
    private long mSelectedId;
    private int mItemMargin;
    private boolean mVerticallyDrag;
    /**
     * Set by setFilter and cleared by clearFilter; it hides the drag handles and is what lets
     * channel taps select a channel.
     */
    private boolean mHideDragging;

    public ChannelsDragDropAdapter(@NonNull final Context context, @NonNull RecyclerView recyclerView, @NonNull final IDragDropListener dragDropListener) {
        super(recyclerView);
        mContext = context;
        mIDragDropListener = dragDropListener;
        // getDimension gives pixels as a float, and the cast drops any fraction.
        mItemMargin = (int) mContext.getResources().getDimension(R.dimen.channel_item_margin);
    }

    /**
     * Copies the caller's list; the adapter is not notified here, so the caller must refresh the
     * view.
     */
    public void setData(@NonNull final List<? extends ChannelsBrief> data) {
        mData.clear();
        mData.addAll(new ArrayList<>(data));
    }

    /**
     * Neither filter method notifies the RecyclerView, so callers must trigger the redraw
     * themselves.
     */
    public void setFilter(@NonNull final List<? extends ChannelsBrief> filterData) {
        mFilterData = new ArrayList<>(filterData);
        mHideDragging = true;
    }

    public void clearFilter() {
        mFilterData = null;
        mHideDragging = false;
    }

    public boolean isVerticallyDrag() {
        return mVerticallyDrag;
    }

    public void setVerticallyDrag(boolean verticallyDrag) {
        mVerticallyDrag = verticallyDrag;
    }

    @NonNull
    @Override
    public ChannelDragDropHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channels, parent, false);
        return new ChannelDragDropHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelDragDropHolder holder, int position) {
        ChannelsBrief channelsBrief;
        if (mFilterData != null) {
            channelsBrief = mFilterData.get(position);
        } else {
            channelsBrief = mData.get(position);
        }
        holder.bindView(channelsBrief, position);
    }

    @Override
    public long getItemId(int position){
        return mData.get(position).getId();
    }

    @NonNull
    public ChannelsBrief getItem(int position) {
        return mData.get(position);
    }

    @NonNull
    public List<ChannelsBrief> getItems() {
        return new ArrayList<>(mData);
    }

    @Override
    public int getItemCount() {
        return mFilterData != null ? mFilterData.size() : mData.size();
    }

    public int getDataSize() {
        return mData.size();
    }

    /**
     * Linear scan of the full list by id, returning -1 when nothing matches; with duplicate ids
     * the first one wins.
     */
    @Override
    public int getPositionForId(long id) {
        for (int pos = 0; pos < mData.size(); pos++) {
            ChannelsBrief channelsBrief = mData.get(pos);
            if (channelsBrief.getId() == id) {
                return pos;
            }
        }
        return -1;
    }

    public void setSelectedId(long selectedId) {
        mSelectedId = selectedId;
    }

    /**
     * After this no row is highlighted unless an item itself has id -1.
     */
    public void clearSelectedId() {
        mSelectedId = -1L;
    }

    public boolean isEmpty() {
        return (getItemCount() == 0);
    }

    @Override
    public boolean drag(int fromPosition, int toPosition) {
        mIDragDropListener.drag(fromPosition, toPosition);
        mData.add(toPosition, mData.remove(fromPosition));
        notifyDataSetChanged();
        return true;
    }

    class ChannelDragDropHolder extends DragViewHolder {
        @Bind(R.id.channel_view)
        TVChannelView          vChannelView;
        @Bind(R.id.tv_position)
        TextView               vPosition;
        @Bind(R.id.drag)
        AppCompatImageView     vDragImage;
        @Bind(R.id.drag_view)
        LinearLayout           vDragView;
        @Bind(R.id.channel_background)
        LinearLayout           vChannelBackground;
        private ChannelsBrief mItem;
        private int mPosition;

        private ChannelDragDropHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(@NonNull ChannelsBrief item, int position) {
            mItem = item;
            // Under a filter the adapter position is replaced by the index in mData, so the shown
            // number is the channel's place in the full list.
            mPosition = getPosition(item.getChannelId(), position);
            vChannelView.setData(item);
            // Shown 1-based: index 0 appears as "001", and a -1 from getPosition appears as "000".
            vPosition.setText(String.format(POSITION_TEXT_FORMAT, (mPosition + 1)));

            int visibility = View.VISIBLE;
            // The row being dragged is hidden, leaving an empty slot at its current place.
            if (getDraggingId() == item.getId()) {
                visibility = View.INVISIBLE;
            }
            vPosition.setVisibility(visibility);
            vChannelView.setVisibility(visibility);

            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) vChannelView.getLayoutParams();
            // Vertical mode removes the channel view's margins and uses the portrait assets;
            // otherwise every side gets mItemMargin.
            if (isVerticallyDrag()) {
                params.setMargins(0, 0, 0, 0);
                vDragImage.setImageResource(R.drawable.ic_sort_channel);
                vChannelBackground.setBackgroundResource(R.drawable.selector_channel_drag_background_portrait);
            } else {
                params.setMargins(mItemMargin, mItemMargin, mItemMargin, mItemMargin);
                vDragImage.setImageResource(R.drawable.ic_move);
                vChannelBackground.setBackgroundResource(R.drawable.selector_channel_drag_background);
            }

            vDragImage.setVisibility(mHideDragging ? View.GONE : View.VISIBLE);
            vDragView.setVisibility(mHideDragging ? View.GONE : View.VISIBLE);
            vChannelBackground.setSelected(item.getId() == mSelectedId);
            vChannelView.postInvalidate();
        }

        @OnTouch({R.id.drag, R.id.drag_view})
        public boolean onDragImageClick() {
            if (vPosition.getVisibility() == View.VISIBLE) {
                GAHelper.sendEvent(new FavouriteChangePositionEvent("drag"));
            }
            vPosition.setVisibility(View.INVISIBLE);
            startDrag();
            notifyDataSetChanged();
            return true;
        }

        /**
         * Matches on channel id rather than item id and returns -1 when the channel is not in the
         * full list; with no filter the given position comes back unchanged.
         */
        public int getPosition(Long channelId, int position) {
            if (mFilterData != null) {
                for (int i = 0; i < mData.size(); i++) {
                    ChannelsBrief channelsBrief = mData.get(i);
                    if (channelsBrief.getChannelId() == channelId) {
                        return i;
                    }
                }
                return -1;
            }
            return position;
        }

        @OnClick(R.id.channel_view)
        public void onChangeClick() {
            // Selection only happens in filtered mode; otherwise tapping the channel does nothing.
            if (mHideDragging) {
                mIDragDropListener.selectChannel(mItem);
            }
        }

        @OnClick(R.id.tv_position)
        public void onChangePositionClick() {
            // Passes the full-list index, so under a filter the listener still gets the channel's
            // place in the whole list.
            mIDragDropListener.move(mItem.getName(), mPosition);
        }

        @Override
        public View.DragShadowBuilder getShadowBuilder(@NonNull View itemView, @NonNull Point touchPoint) {
            return new NoForegroundShadowBuilder(itemView, touchPoint);
        }
    }
}
