/*
 * Connects VodRecommendedView's container and header fields to their children by resource id,
 * casting each to its field type. unbind sets both fields to null again.
 */
package com.meldalio.tv.view;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class VodRecommendedView$$ViewBinder<T extends VodRecommendedView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recommended_container, "field 'mContainer'");
        target.mContainer = finder.castView(view, R.id.recommended_container, "field 'mContainer'");
        view = finder.findRequiredView(source, R.id.vod_header, "field 'vHeader'");
        target.vHeader = finder.castView(view, R.id.vod_header, "field 'vHeader'");
    }

    @Override
    public void unbind(T target) {
        target.mContainer = null;
        target.vHeader = null;
    }
}
