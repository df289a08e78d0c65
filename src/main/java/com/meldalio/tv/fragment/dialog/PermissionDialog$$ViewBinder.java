/*
 * When ButterKnife.bind runs, binds the permission dialog's message TextView into its
 * permissionMessage field, failing if the view is missing, and clears the field again on unbind.
 */
package com.meldalio.tv.fragment.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

// Generated code from Butter Knife. Do not modify!
public class PermissionDialog$$ViewBinder<T extends com.meldalio.tv.fragment.dialog.PermissionDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.permission_dialog_message, "field 'permissionMessage'");
    target.permissionMessage = finder.castView(view, R.id.permission_dialog_message, "field 'permissionMessage'");
  }

  @Override public void unbind(T target) {
    target.permissionMessage = null;
  }
}
