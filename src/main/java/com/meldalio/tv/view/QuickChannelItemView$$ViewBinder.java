/*
 * Binds QuickChannelItemView's logo, title and right-hand label by resource id and releases them
 * on unbind. All three are required, so a layout missing any of them fails as soon as binding
 * runs.
 */
package com.meldalio.tv.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class QuickChannelItemView$$ViewBinder<T extends QuickChannelItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.channelLogoView, "field 'vChannelLogo'");
    target.vChannelLogo = finder.castView(view, R.id.channelLogoView, "field 'vChannelLogo'");
    view = finder.findRequiredView(source, R.id.title, "field 'vTitle'");
    target.vTitle = finder.castView(view, R.id.title, "field 'vTitle'");
    view = finder.findRequiredView(source, R.id.txtRight, "field 'vTxtRight'");
    target.vTxtRight = finder.castView(view, R.id.txtRight, "field 'vTxtRight'");
  }

  @Override public void unbind(T target) {
    target.vChannelLogo = null;
    target.vTitle = null;
    target.vTxtRight = null;
  }
}
