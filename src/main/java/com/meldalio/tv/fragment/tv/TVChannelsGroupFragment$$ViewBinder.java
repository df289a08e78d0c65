/*
 * Finds the channel list and search view by resource id in the given source and stores them in the
 * fragment's fields, failing with the quoted field description when either view is missing; unbind
 * sets both fields back to null.
 */
package com.meldalio.tv.fragment.tv;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.view.SearchChannelView;

public class TVChannelsGroupFragment$$ViewBinder<T extends TVChannelsGroupFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.channels_list, "field 'vListChannels'");
    // castView converts the found view to the declared type of the target field.
    target.vListChannels = finder.castView(view, R.id.channels_list, "field 'vListChannels'");
    view = finder.findRequiredView(source, R.id.search_channel, "field 'vSearchChannel'");
    target.vSearchChannel = finder.castView(view, R.id.search_channel, "field 'vSearchChannel'");
  }

  @Override
  public void unbind(T target) {
    target.vListChannels = null;
    target.vSearchChannel = null;
  }
}
