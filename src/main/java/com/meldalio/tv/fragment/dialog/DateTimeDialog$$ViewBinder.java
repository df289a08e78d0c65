/*
 * Connects DateTimeDialog's three NumberPicker fields to the date, hour and minute pickers in its
 * layout, failing on any missing view, and nulls them again on unbind.
 */
package com.meldalio.tv.fragment.dialog;

import android.view.View;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

import net.simonvt.numberpicker.NumberPicker;

public class DateTimeDialog$$ViewBinder<T extends DateTimeDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.datePicker, "field 'vDatePicker'");
    // The explicit cast narrows the found View to the picker type that the field declares.
    target.vDatePicker = (NumberPicker) finder.castView(view, R.id.datePicker, "field 'vDatePicker'");
    view = finder.findRequiredView(source, R.id.hourPicker, "field 'vHourPicker'");
    target.vHourPicker = (NumberPicker) finder.castView(view, R.id.hourPicker, "field 'vHourPicker'");
    view = finder.findRequiredView(source, R.id.minutePicker, "field 'vMinutePicker'");
    target.vMinutePicker = (NumberPicker) finder.castView(view, R.id.minutePicker, "field 'vMinutePicker'");
  }

  /**
   * Clears every field bound above, so the dialog does not hold the views after teardown.
   */
  @Override public void unbind(T target) {
    target.vDatePicker = null;
    target.vHourPicker = null;
    target.vMinutePicker = null;
  }
}
