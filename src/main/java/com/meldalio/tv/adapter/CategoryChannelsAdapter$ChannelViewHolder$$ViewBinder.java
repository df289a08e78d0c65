/*
 * Connects a channel row's views to its holder by looking up the channel view and the switch by id
 * and storing them in the holder's fields. Clicks on the channel view are routed to the holder's
 * onChannelClick.
 */
package com.meldalio.tv.adapter;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.meldalio.magiogo.R;
import com.meldalio.tv.view.TVChannelView;

public class CategoryChannelsAdapter$ChannelViewHolder$$ViewBinder<T extends CategoryChannelsAdapter.ChannelViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The text names the field and method for the error raised when the view is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.channel_view, "field 'vChannelView' and method 'onChannelClick'");
    target.vChannelView = finder.castView(view, R.id.channel_view, "field 'vChannelView'");
    // Debounced, so a quick burst of taps leads to a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChannelClick();
      }
    });
    view = finder.findRequiredView(source, R.id.channel_switch, "field 'vChannelSwitch'");
    target.vChannelSwitch = finder.castView(view, R.id.channel_switch, "field 'vChannelSwitch'");
  }

  /**
   * Drops the view references so the holder no longer holds on to the row's views.
   */
  @Override public void unbind(T target) {
    target.vChannelView = null;
    target.vChannelSwitch = null;
  }
}
