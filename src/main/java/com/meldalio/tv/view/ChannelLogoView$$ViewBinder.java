/*
 * Binds ChannelLogoView's name label and logo image to their fields by view id, using the finder's
 * required-view lookup so a missing view fails at bind time. unbind sets both fields back to null.
 */
package com.meldalio.tv.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class ChannelLogoView$$ViewBinder<T extends ChannelLogoView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtChannelName, "field 'vTxtChannelName'");
    target.vTxtChannelName = finder.castView(view, R.id.txtChannelName, "field 'vTxtChannelName'");
    view = finder.findRequiredView(source, R.id.channelLogo, "field 'vImageChannel'");
    target.vImageChannel = finder.castView(view, R.id.channelLogo, "field 'vImageChannel'");
  }

  @Override public void unbind(T target) {
    target.vTxtChannelName = null;
    target.vImageChannel = null;
  }
}
