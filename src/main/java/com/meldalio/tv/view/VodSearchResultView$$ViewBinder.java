/*
 * Connects the five fields of VodSearchResultView (title, date, category, image and summary) to
 * the children with matching resource ids in the given source. Each view is required and is cast
 * to the declared type of its field. unbind sets all five fields to null.
 */
package com.meldalio.tv.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class VodSearchResultView$$ViewBinder<T extends VodSearchResultView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required, so a layout missing any of these five ids fails here rather
        // than leaving a field null.
        view = finder.findRequiredView(source, R.id.title, "field 'vTitle'");
        target.vTitle = finder.castView(view, R.id.title, "field 'vTitle'");
        view = finder.findRequiredView(source, R.id.date, "field 'vDate'");
        target.vDate = finder.castView(view, R.id.date, "field 'vDate'");
        view = finder.findRequiredView(source, R.id.category, "field 'vCategory'");
        target.vCategory = finder.castView(view, R.id.category, "field 'vCategory'");
        view = finder.findRequiredView(source, R.id.image, "field 'vImage'");
        target.vImage = finder.castView(view, R.id.image, "field 'vImage'");
        view = finder.findRequiredView(source, R.id.summary, "field 'vSummary'");
        target.vSummary = finder.castView(view, R.id.summary, "field 'vSummary'");
    }

    /**
     * Clearing the fields lets the target stop holding references to its child views.
     */
    @Override
    public void unbind(T target) {
        target.vTitle = null;
        target.vDate = null;
        target.vCategory = null;
        target.vImage = null;
        target.vSummary = null;
    }
}
