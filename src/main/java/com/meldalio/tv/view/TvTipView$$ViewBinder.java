/*
 * Wires TvTipView's image, date-time, channel name and title fields to views looked up by id in
 * the source, all four as required views. unbind nulls them again.
 */
package com.meldalio.tv.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class TvTipView$$ViewBinder<T extends com.meldalio.tv.view.TvTipView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes the lookup fail with the quoted field description. castView converts the
    // found view to each field's declared view type.
    view = finder.findRequiredView(source, R.id.image, "field 'vImage'");
    target.vImage = finder.castView(view, R.id.image, "field 'vImage'");
    view = finder.findRequiredView(source, R.id.dateTimeView, "field 'vDateTime'");
    target.vDateTime = finder.castView(view, R.id.dateTimeView, "field 'vDateTime'");
    view = finder.findRequiredView(source, R.id.channel_name, "field 'vChannelName'");
    target.vChannelName = finder.castView(view, R.id.channel_name, "field 'vChannelName'");
    view = finder.findRequiredView(source, R.id.title, "field 'vTitle'");
    target.vTitle = finder.castView(view, R.id.title, "field 'vTitle'");
  }

  @Override public void unbind(T target) {
    target.vImage = null;
    target.vDateTime = null;
    target.vChannelName = null;
    target.vTitle = null;
  }
}
