/*
 * Connects a category row's views to its holder by looking up the row container and the name label
 * by id and storing them in the holder's fields. Clicks on the container are routed to the
 * holder's onCategoryItemClick.
 */
package com.meldalio.tv.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.meldalio.magiogo.R;

public class CategoryChannelsAdapter$CategoryViewHolder$$ViewBinder<T extends CategoryChannelsAdapter.CategoryViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The text names the field and method for the error raised when the view is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.category_item, "field 'vCategoryItem' and method 'onCategoryItemClick'");
    target.vCategoryItem = finder.castView(view, R.id.category_item, "field 'vCategoryItem'");
    // Debounced, so a quick burst of taps leads to a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCategoryItemClick();
      }
    });
    view = finder.findRequiredView(source, R.id.category_name, "field 'vCategoryName'");
    target.vCategoryName = finder.castView(view, R.id.category_name, "field 'vCategoryName'");
  }

  /**
   * Drops the view references so the holder no longer holds on to the row's views.
   */
  @Override public void unbind(T target) {
    target.vCategoryItem = null;
    target.vCategoryName = null;
  }
}
