/*
 * Connects a VodMoviePagedItemView's view fields to the children with matching resource ids in the
 * given source, and detaches them again. bind looks up each of the seven required views and casts
 * it to its field's type. unbind sets the same seven fields to null so the target no longer holds
 * its children.
 */
package com.meldalio.tv.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class VodMoviePagedItemView$$ViewBinder<T extends VodMoviePagedItemView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field name is the description ButterKnife uses when it reports that a
        // required view is missing.
        view = finder.findRequiredView(source, R.id.image, "field 'vImage'");
        target.vImage = finder.castView(view, R.id.image, "field 'vImage'");
        view = finder.findRequiredView(source, R.id.title, "field 'vTitle'");
        target.vTitle = finder.castView(view, R.id.title, "field 'vTitle'");
        view = finder.findRequiredView(source, R.id.category, "field 'vCategory'");
        target.vCategory = finder.castView(view, R.id.category, "field 'vCategory'");
        view = finder.findRequiredView(source, R.id.length, "field 'vLength'");
        target.vLength = finder.castView(view, R.id.length, "field 'vLength'");
        view = finder.findRequiredView(source, R.id.year, "field 'vYear'");
        target.vYear = finder.castView(view, R.id.year, "field 'vYear'");
        // The two divider fields are declared as plain View, so the found view is assigned without
        // a cast.
        view = finder.findRequiredView(source, R.id.point_divider1, "field 'vPointDivider1'");
        target.vPointDivider1 = view;
        view = finder.findRequiredView(source, R.id.point_divider2, "field 'vPointDivider2'");
        target.vPointDivider2 = view;
    }

    @Override
    public void unbind(T target) {
        target.vImage = null;
        target.vTitle = null;
        target.vCategory = null;
        target.vLength = null;
        target.vYear = null;
        target.vPointDivider1 = null;
        target.vPointDivider2 = null;
    }
}
