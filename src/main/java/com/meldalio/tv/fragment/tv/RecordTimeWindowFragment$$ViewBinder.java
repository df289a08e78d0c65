/*
 * Connects the record-time-window layout to its fragment. bind looks up each view by id, stores
 * the date and time labels, channel logo, spinner and record button in the fragment's fields, and
 * attaches the three click handlers. unbind drops those field references again. bind needs the
 * inflated layout as source, since every lookup is required.
 */
package com.meldalio.tv.fragment.tv;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.meldalio.magiogo.R;
import com.meldalio.tv.view.ChannelLogoView;

public class RecordTimeWindowFragment$$ViewBinder<T extends RecordTimeWindowFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, so
    // each of these views must exist in the layout. castView converts the found view to the
    // field's declared type.
    view = finder.findRequiredView(source, R.id.startDate, "field 'vStartDate'");
    target.vStartDate = finder.castView(view, R.id.startDate, "field 'vStartDate'");
    view = finder.findRequiredView(source, R.id.startTime, "field 'vStartTime'");
    target.vStartTime = finder.castView(view, R.id.startTime, "field 'vStartTime'");
    view = finder.findRequiredView(source, R.id.stopDate, "field 'vStopDate'");
    target.vStopDate = finder.castView(view, R.id.stopDate, "field 'vStopDate'");
    view = finder.findRequiredView(source, R.id.stopTime, "field 'vStopTime'");
    target.vStopTime = finder.castView(view, R.id.stopTime, "field 'vStopTime'");
    view = finder.findRequiredView(source, R.id.channelLogoView, "field 'vChannelLogo'");
    target.vChannelLogo = finder.castView(view, R.id.channelLogoView, "field 'vChannelLogo'");
    view = finder.findRequiredView(source, R.id.channelSpinner, "field 'vChannelSpinner'");
    target.vChannelSpinner = finder.castView(view, R.id.channelSpinner, "field 'vChannelSpinner'");
    // The record button is both stored and given a click handler. DebouncingOnClickListener drops
    // clicks that arrive in quick succession, so a rapid double tap reaches onSetRecordingClicked
    // once.
    view = finder.findRequiredView(source, R.id.setRecording, "field 'vSetRecording' and method 'onSetRecordingClicked'");
    target.vSetRecording = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onSetRecordingClicked();
      }
    });
    // The start and stop rows need only click handlers that open the date pickers, so no field is
    // assigned for them.
    view = finder.findRequiredView(source, R.id.startDateTimeRow, "method 'onStartDatePickerClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onStartDatePickerClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.stoptDateTimeRow, "method 'onStopDatePickerClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onStopDatePickerClicked();
      }
    });
  }

  /**
   * Only the view fields are cleared; the click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.vStartDate = null;
    target.vStartTime = null;
    target.vStopDate = null;
    target.vStopTime = null;
    target.vChannelLogo = null;
    target.vChannelSpinner = null;
    target.vSetRecording = null;
  }
}
