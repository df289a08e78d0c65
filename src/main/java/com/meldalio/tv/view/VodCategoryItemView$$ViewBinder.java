/*
 * Binds VodCategoryItemView's single category-name text field to R.id.category_name and clears it
 * on unbind. Binding fails with the field description if the id is missing.
 */
package com.meldalio.tv.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class VodCategoryItemView$$ViewBinder<T extends com.meldalio.tv.view.VodCategoryItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.category_name, "field 'vCategoryName'");
    target.vCategoryName = finder.castView(view, R.id.category_name, "field 'vCategoryName'");
  }

  @Override public void unbind(T target) {
    target.vCategoryName = null;
  }
}
