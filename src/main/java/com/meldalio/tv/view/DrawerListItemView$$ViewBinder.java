/*
 * Binds the title TextView and the right-side LinearLayout of a drawer row into the target's
 * fields, and fails if either id is missing or has another type. Unbind clears both references.
 */
package com.meldalio.tv.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

// Generated code from Butter Knife. Do not modify!
public class DrawerListItemView$$ViewBinder<T extends com.meldalio.tv.view.DrawerListItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'vTitle'");
    target.vTitle = finder.castView(view, R.id.title, "field 'vTitle'");
    view = finder.findRequiredView(source, R.id.rightContainer, "field 'vRightContainer'");
    target.vRightContainer = finder.castView(view, R.id.rightContainer, "field 'vRightContainer'");
  }

  /**
   * Dropping the references means the target no longer holds the row's child views.
   */
  @Override public void unbind(T target) {
    target.vTitle = null;
    target.vRightContainer = null;
  }
}
