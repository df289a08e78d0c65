/*
 * Wires the CopyChannelDialog's view fields to the views in its inflated layout, and clears them
 * again afterwards. bind looks up each id with findRequiredView, which fails when the view is
 * absent, and casts the view to the field's type. unbind nulls the same four fields so the dialog
 * keeps no stale views.
 */
package com.meldalio.tv.fragment.dialog;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class CopyChannelDialog$$ViewBinder<T extends CopyChannelDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.copy_list, "field 'vCopyList'");
    // The quoted description names the field in the message of any lookup or cast failure.
    target.vCopyList = finder.castView(view, R.id.copy_list, "field 'vCopyList'");
    view = finder.findRequiredView(source, R.id.copy_list_value, "field 'vCopyListValue'");
    target.vCopyListValue = finder.castView(view, R.id.copy_list_value, "field 'vCopyListValue'");
    view = finder.findRequiredView(source, R.id.copy_desc, "field 'vCopyDesc'");
    target.vCopyDesc = finder.castView(view, R.id.copy_desc, "field 'vCopyDesc'");
    view = finder.findRequiredView(source, R.id.new_device_spinner, "field 'vNewDeviceSpinner'");
    target.vNewDeviceSpinner = finder.castView(view, R.id.new_device_spinner, "field 'vNewDeviceSpinner'");
  }

  @Override public void unbind(T target) {
    target.vCopyList = null;
    target.vCopyListValue = null;
    target.vCopyDesc = null;
    target.vNewDeviceSpinner = null;
  }
}
