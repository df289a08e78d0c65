/*
 * Wires ChannelSelectionFragment's layout into its fields and click handlers. bind looks up each
 * required view by id from source, casts it into the matching target field, and attaches debounced
 * click listeners to the select-all and deselect-all views that call the fragment's handlers.
 * unbind nulls the eight view fields again. bind must run once the fragment's view exists, before
 * any of these fields are read.
 */
package com.meldalio.tv.fragment.tv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.meldalio.magiogo.R;
import com.meldalio.tv.view.SearchChannelView;

public class ChannelSelectionFragment$$ViewBinder<T extends ChannelSelectionFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, with the quoted field description in its message, when the id is
    // absent. A layout missing any of these ids therefore fails at bind time rather than later.
    view = finder.findRequiredView(source, R.id.tv_package, "field 'vPackageTitle'");
    target.vPackageTitle = finder.castView(view, R.id.tv_package, "field 'vPackageTitle'");
    view = finder.findRequiredView(source, R.id.tv_channels, "field 'vChannelsTitle'");
    target.vChannelsTitle = finder.castView(view, R.id.tv_channels, "field 'vChannelsTitle'");
    view = finder.findRequiredView(source, R.id.tv_channels_amount, "field 'vChannelsAmountTitle'");
    target.vChannelsAmountTitle = finder.castView(view, R.id.tv_channels_amount, "field 'vChannelsAmountTitle'");
    view = finder.findRequiredView(source, R.id.search_channel, "field 'vSearchChannelView'");
    target.vSearchChannelView = finder.castView(view, R.id.search_channel, "field 'vSearchChannelView'");
    view = finder.findRequiredView(source, R.id.category_list, "field 'vCategoryList'");
    target.vCategoryList = finder.castView(view, R.id.category_list, "field 'vCategoryList'");
    view = finder.findRequiredView(source, R.id.channels_list, "field 'vChannelsList'");
    target.vChannelsList = finder.castView(view, R.id.channels_list, "field 'vChannelsList'");
    view = finder.findRequiredView(source, R.id.categories_view, "field 'vCategoriesView'");
    target.vCategoriesView = finder.castView(view, R.id.categories_view, "field 'vCategoriesView'");
    view = finder.findRequiredView(source, R.id.channel_view, "field 'vChannelsView'");
    target.vChannelsView = finder.castView(view, R.id.channel_view, "field 'vChannelsView'");
    view = finder.findRequiredView(source, R.id.tv_select_all, "method 'onSelectAllClick'");
    // The debouncing listener discards a second click that arrives before it re-enables itself, so
    // a quick double tap runs onSelectAllClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectAllClick();
      }
    });
    // The clicked views are looked up only to attach their listener and are not stored in any
    // field.
    view = finder.findRequiredView(source, R.id.tv_deselect_all, "method 'onDeselectAllClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeselectAllClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the view fields are cleared; the click listeners stay on the views and keep a reference
    // to target.
    target.vPackageTitle = null;
    target.vChannelsTitle = null;
    target.vChannelsAmountTitle = null;
    target.vSearchChannelView = null;
    target.vCategoryList = null;
    target.vChannelsList = null;
    target.vCategoriesView = null;
    target.vChannelsView = null;
  }
}
