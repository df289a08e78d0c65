/*
 * Fills the four view fields of a TVChannelView from its inflated hierarchy and clears them again;
 * ButterKnife.bind finds this class by its name, so it must keep this name and package.
 */
package com.meldalio.tv.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class TVChannelView$$ViewBinder<T extends TVChannelView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup fails with an error naming the field when the id is absent, and castView
        // converts to the field's declared type, so a layout view of another type also fails here
        // rather than later.
        view = finder.findRequiredView(source, R.id.title, "field 'vTitle'");
        target.vTitle = finder.castView(view, R.id.title, "field 'vTitle'");
        view = finder.findRequiredView(source, R.id.checkbox, "field 'vCheckBox'");
        target.vCheckBox = finder.castView(view, R.id.checkbox, "field 'vCheckBox'");
        view = finder.findRequiredView(source, R.id.drag, "field 'vDragKnob'");
        target.vDragKnob = finder.castView(view, R.id.drag, "field 'vDragKnob'");
        view = finder.findRequiredView(source, R.id.channelLogoView, "field 'vChannelLogoView'");
        target.vChannelLogoView = finder.castView(view, R.id.channelLogoView, "field 'vChannelLogoView'");
    }

    @Override
    public void unbind(T target) {
        // After unbind every field is null, so the row must be bound again before its views are
        // used.
        target.vTitle = null;
        target.vCheckBox = null;
        target.vDragKnob = null;
        target.vChannelLogoView = null;
    }
}
