/*
 * Connects a SearchChannelView to its inflated layout: bind finds the search EditText and the
 * cancel button in source, stores the EditText in the target's field and routes button clicks to
 * onCancelSearchClick, while unbind clears that field.
 */
package com.meldalio.tv.view;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.meldalio.magiogo.R;

public class SearchChannelView$$ViewBinder<T extends com.meldalio.tv.view.SearchChannelView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_search_channel, "field 'vSearchChannel'");
    target.vSearchChannel = finder.castView(view, R.id.et_search_channel, "field 'vSearchChannel'");
    // The cancel button is not kept in a field; it only receives a debouncing click listener,
    // which drops rapid repeat clicks, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_cancel_search, "method 'onCancelSearchClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onCancelSearchClick();
        }
      });
  }

  @Override public void unbind(T target) {
    target.vSearchChannel = null;
  }
}
