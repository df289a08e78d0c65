package com.meldalio.tv.adapter;

import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * View holder of a DragAdapter. A row starts its drag itself, for example from a touch on its
 * handle.
 */
public abstract class DragViewHolder extends RecyclerView.ViewHolder {

    public DragViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Starts dragging this row. The row must be shown in the RecyclerView of its DragAdapter.
     */
    public final void startDrag() {
        RecyclerView recyclerView = (RecyclerView) itemView.getParent();
        ((DragAdapter<?>) recyclerView.getAdapter()).startDrag(this);
    }

    /**
     * @param itemView   the row's view
     * @param touchPoint where the finger is, relative to the row's top left corner
     * @return builder of the image that follows the finger
     */
    public abstract View.DragShadowBuilder getShadowBuilder(@NonNull View itemView, @NonNull Point touchPoint);
}
