/*
 * Binds DeleteRecordingDialog's two checkboxes, its two clickable rows and the divider to views in
 * the inflated layout. It also routes row clicks to the dialog's toggle handlers. Each lookup
 * fails when its view is missing.
 */
package com.meldalio.tv.fragment.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.meldalio.magiogo.R;

public class DeleteRecordingDialog$$ViewBinder<T extends DeleteRecordingDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.record_go_checkbox, "field 'vRecordGoCheckBox'");
    target.vRecordGoCheckBox = (CheckBox) finder.castView(view, R.id.record_go_checkbox, "field 'vRecordGoCheckBox'");
    view = finder.findRequiredView(source, R.id.record_tv_checkbox, "field 'vRecordTvCheckBox'");
    target.vRecordTvCheckBox = (CheckBox) finder.castView(view, R.id.record_tv_checkbox, "field 'vRecordTvCheckBox'");
    view = finder.findRequiredView(source, R.id.record_go, "field 'vRecordGoRow' and method 'onRecordGoClicked'");
    target.vRecordGoRow = (ViewGroup) finder.castView(view, R.id.record_go, "field 'vRecordGoRow'");
    // ButterKnife's debouncing listener ignores clicks that arrive in quick succession, so a fast
    // double tap on a row does not toggle the checkbox twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRecordGoClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.record_tv, "field 'vRecordTvRow' and method 'onRecordTvClicked'");
    target.vRecordTvRow = (ViewGroup) finder.castView(view, R.id.record_tv, "field 'vRecordTvRow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRecordTvClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.record_divider, "field 'vRecordDivider'");
    // The divider is kept as a plain View with no cast, because the dialog only changes its
    // visibility.
    target.vRecordDivider = view;
  }

  /**
   * Clears the fields only; the click listeners set on the rows stay attached to those views.
   */
  @Override public void unbind(T target) {
    target.vRecordGoCheckBox = null;
    target.vRecordTvCheckBox = null;
    target.vRecordGoRow = null;
    target.vRecordTvRow = null;
    target.vRecordDivider = null;
  }
}
