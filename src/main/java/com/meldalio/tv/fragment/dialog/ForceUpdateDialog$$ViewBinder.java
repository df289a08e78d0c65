/*
 * Connects the force-update dialog's description field to its layout: bind requires the view with
 * id description and casts it, and unbind sets the field back to null.
 */
package com.meldalio.tv.fragment.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class ForceUpdateDialog$$ViewBinder<T extends ForceUpdateDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.description, "field 'vDescription'");
    target.vDescription = finder.castView(view, R.id.description, "field 'vDescription'");
  }

  @Override
  public void unbind(T target) {
    target.vDescription = null;
  }
}
