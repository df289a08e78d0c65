/*
 * Binds the image, title and date-time views of a TvRecoArchiveTvTipView by resource id, failing
 * with the field's name if one is missing or has the wrong type, and nulls them on unbind.
 */
package com.meldalio.tv.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class TvRecoArchiveTvTipView$$ViewBinder<T extends TvRecoArchiveTvTipView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.image, "field 'vImage'");
        target.vImage = finder.castView(view, R.id.image, "field 'vImage'");
        view = finder.findRequiredView(source, R.id.title, "field 'vTitle'");
        target.vTitle = finder.castView(view, R.id.title, "field 'vTitle'");
        // vDateTimeView is cast to DateTimeView, so the layout's dateTimeView element must be that
        // custom view.
        view = finder.findRequiredView(source, R.id.dateTimeView, "field 'vDateTimeView'");
        target.vDateTimeView = finder.castView(view, R.id.dateTimeView, "field 'vDateTimeView'");
    }

    @Override
    public void unbind(T target) {
        target.vImage = null;
        target.vTitle = null;
        target.vDateTimeView = null;
    }
}
