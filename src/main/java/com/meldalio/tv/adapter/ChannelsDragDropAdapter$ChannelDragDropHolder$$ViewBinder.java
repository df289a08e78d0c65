/*
 * Connects the channel holder's five views from the inflated item layout, attaches their click and
 * touch listeners, and clears the view fields again in unbind. Each lookup uses findRequiredView,
 * so a layout without one of these ids fails at bind time with the given field description instead
 * of leaving a null field.
 */
package com.meldalio.tv.adapter;

import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.meldalio.magiogo.R;

public class ChannelsDragDropAdapter$ChannelDragDropHolder$$ViewBinder<T extends ChannelsDragDropAdapter.ChannelDragDropHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        view = (View) finder.findRequiredView(source, R.id.channel_view, "field 'vChannelView' and method 'onChangeClick'");
        target.vChannelView = finder.castView(view, R.id.channel_view, "field 'vChannelView'");
        // Debounced click, so quick repeated taps on the channel view reach onChangeClick once
        // rather than several times.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View p0) {
                target.onChangeClick();
            }
        });

        view = (View) finder.findRequiredView(source, R.id.tv_position, "field 'vPosition' and method 'onChangePositionClick'");
        target.vPosition = finder.castView(view, R.id.tv_position, "field 'vPosition'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChangePositionClick();
            }
        });

        view = (View) finder.findRequiredView(source, R.id.drag, "field 'vDragImage' and method 'onDragImageClick'");
        target.vDragImage = finder.castView(view, R.id.drag, "field 'vDragImage'");
        // The listener ignores the event and its action, so onDragImageClick runs for every touch
        // event on the icon, and its return value decides whether the event is consumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                return target.onDragImageClick();
            }
        });

        view = (View) finder.findRequiredView(source, R.id.drag_view, "field 'vDragView' and method 'onDragImageClick'");
        target.vDragView = finder.castView(view, R.id.drag_view, "field 'vDragView'");
        // Same handler as the drag icon, so touching either the icon or its surrounding layout
        // starts a drag.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                return target.onDragImageClick();
            }
        });

        view = (View) finder.findRequiredView(source, R.id.channel_background, "field 'vChannelBackground'");
        target.vChannelBackground = finder.castView(view, R.id.channel_background, "field 'vChannelBackground'");

    }

    /**
     * Only the view fields are nulled; the listeners set in bind stay attached to the views
     * themselves.
     */
    @Override
    public void unbind(T target) {

        target.vChannelView = null;
        target.vPosition = null;
        target.vDragImage = null;
        target.vDragView = null;
        target.vChannelBackground = null;

    }
}
