package com.meldalio.tv.adapter;

import android.graphics.Point;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Adapter whose rows can be reordered by drag and drop. The dragged row is tracked by its item
 * id; while the finger moves over another row, drag(from, to) moves the item there.
 */
public abstract class DragAdapter<VH extends DragViewHolder> extends RecyclerView.Adapter<VH> {

    @NonNull
    private final RecyclerView mRecyclerView;
    /**
     * Last touch position in RecyclerView coordinates, used to hold the shadow where the finger
     * is.
     */
    private final PointF mLastTouch = new PointF();
    private long mDraggingId = RecyclerView.NO_ID;

    public DragAdapter(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // The RecyclerView sees every touch before its rows do, so the position is current when a
        // row starts its drag.
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                mLastTouch.set(e.getX(), e.getY());
                return false;
            }
        });
        recyclerView.setOnDragListener(new DragListener());
    }

    /**
     * @return position of the item with the id, or -1 if there is none
     */
    public abstract int getPositionForId(long id);

    /**
     * Moves the item at fromPosition to toPosition.
     */
    public abstract boolean drag(int fromPosition, int toPosition);

    /**
     * @return id of the item being dragged, or RecyclerView.NO_ID when no drag is running
     */
    public long getDraggingId() {
        return mDraggingId;
    }

    void startDrag(@NonNull DragViewHolder holder) {
        int position = holder.getAdapterPosition();
        // Touch handlers may call this for every event of a gesture; only the first one starts.
        if (mDraggingId != RecyclerView.NO_ID || position == RecyclerView.NO_POSITION) {
            return;
        }
        View itemView = holder.itemView;
        Point touchPoint = new Point(
                clamp((int) mLastTouch.x - itemView.getLeft(), itemView.getWidth()),
                clamp((int) mLastTouch.y - itemView.getTop(), itemView.getHeight()));
        mDraggingId = getItemId(position);
        if (!ViewCompat.startDragAndDrop(itemView, null, holder.getShadowBuilder(itemView, touchPoint), mDraggingId, 0)) {
            mDraggingId = RecyclerView.NO_ID;
        }
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    private void moveTo(float x, float y) {
        View child = mRecyclerView.findChildViewUnder(x, y);
        if (child == null) {
            return;
        }
        int toPosition = mRecyclerView.getChildAdapterPosition(child);
        int fromPosition = getPositionForId(mDraggingId);
        if (toPosition != RecyclerView.NO_POSITION && fromPosition != -1 && fromPosition != toPosition) {
            drag(fromPosition, toPosition);
        }
    }

    /**
     * Scrolls the list while the finger is within the outer eighth of it, so rows can be moved
     * beyond the visible ones.
     */
    private void scrollNearEdge(float x, float y) {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        if (layoutManager.canScrollVertically()) {
            int edge = mRecyclerView.getHeight() / 8;
            if (y < edge) {
                mRecyclerView.scrollBy(0, -edge / 4);
            } else if (y > mRecyclerView.getHeight() - edge) {
                mRecyclerView.scrollBy(0, edge / 4);
            }
        } else if (layoutManager.canScrollHorizontally()) {
            int edge = mRecyclerView.getWidth() / 8;
            if (x < edge) {
                mRecyclerView.scrollBy(-edge / 4, 0);
            } else if (x > mRecyclerView.getWidth() - edge) {
                mRecyclerView.scrollBy(edge / 4, 0);
            }
        }
    }

    private class DragListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    // Only drags started by this adapter are followed.
                    return mDraggingId != RecyclerView.NO_ID;
                case DragEvent.ACTION_DRAG_LOCATION:
                    moveTo(event.getX(), event.getY());
                    scrollNearEdge(event.getX(), event.getY());
                    return true;
                case DragEvent.ACTION_DRAG_ENDED:
                    mDraggingId = RecyclerView.NO_ID;
                    // Rebinds so the dragged row shows its content again.
                    notifyDataSetChanged();
                    return true;
                default:
                    return true;
            }
        }
    }
}
