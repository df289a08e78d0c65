/*
 * Builds a drag shadow sized to the view's current width and height, with the finger fixed at the
 * touch point the caller supplies. Drawing clears the view's foreground, draws the view onto the
 * shadow canvas, then puts the same drawable back, so the highlight is missing only from the
 * shadow. Before Android M only a FrameLayout has a foreground; any other view is drawn unchanged.
 */
package com.meldalio.tv.adapter;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Drag shadow showing the view as it is, without its foreground (such as the pressed
 * highlight), held at the point where the finger touched it.
 */
public class NoForegroundShadowBuilder extends View.DragShadowBuilder {

    private final Point mTouchPoint;

    public NoForegroundShadowBuilder(@NonNull View view, @NonNull Point touchPoint) {
        super(view);
        mTouchPoint = touchPoint;
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        View view = getView();
        outShadowSize.set(view.getWidth(), view.getHeight());
        // Example: a touch point of (40, 12) keeps the finger 40 px from the shadow's left edge
        // and 12 px from its top while dragging.
        outShadowTouchPoint.set(mTouchPoint.x, mTouchPoint.y);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        View view = getView();
        Drawable foreground = getForeground(view);
        // A view with no foreground is left as it is, so there is nothing to restore afterwards.
        if (foreground != null) {
            setForeground(view, null);
        }
        view.draw(canvas);
        // Restoring the same drawable right after drawing means the row on screen never shows up
        // without its highlight.
        if (foreground != null) {
            setForeground(view, foreground);
        }
    }

    private static Drawable getForeground(View view) {
        // View.getForeground exists only from M; on older versions the check falls back to
        // FrameLayout, and other views report none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return view.getForeground();
        } else if (view instanceof FrameLayout) {
            return ((FrameLayout) view).getForeground();
        }
        return null;
    }

    private static void setForeground(View view, Drawable foreground) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setForeground(foreground);
        } else if (view instanceof FrameLayout) {
            ((FrameLayout) view).setForeground(foreground);
        }
    }
}
