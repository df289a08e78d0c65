/*
 * Binds the item container, the horizontal scroll view and the section header of a
 * TvRecoArchiveView by resource id and clears them on unbind; a missing or mistyped view fails
 * with the field's name.
 */
package com.meldalio.tv.view;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class TvRecoArchiveView$$ViewBinder<T extends TvRecoArchiveView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The container must be a LinearLayout, because the archive cards are added to it one
        // after another.
        view = finder.findRequiredView(source, R.id.tv_reco_archive_container, "field 'mContainer'");
        target.mContainer = finder.castView(view, R.id.tv_reco_archive_container, "field 'mContainer'");
        view = finder.findRequiredView(source, R.id.tv_reco_archive_scrollview, "field 'mScrollView'");
        target.mScrollView = finder.castView(view, R.id.tv_reco_archive_scrollview, "field 'mScrollView'");
        view = finder.findRequiredView(source, R.id.vod_header, "field 'vHeader'");
        target.vHeader = finder.castView(view, R.id.vod_header, "field 'vHeader'");
    }

    @Override
    public void unbind(T target) {
        target.mContainer = null;
        target.mScrollView = null;
        target.vHeader = null;
    }
}
