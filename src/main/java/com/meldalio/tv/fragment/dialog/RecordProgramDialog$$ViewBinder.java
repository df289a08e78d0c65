/*
 * Binds the record dialog's layout views to the fields of a RecordProgramDialog and wires its
 * click handlers. bind looks up each id in the source view through the finder and casts it to the
 * field's type; plain View fields skip the cast. Where a view also has a handler, bind installs a
 * DebouncingOnClickListener that forwards the click to the matching dialog method. unbind nulls
 * the view fields afterwards so the dialog stops holding views. It does not remove the listeners
 * that bind set.
 */
package com.meldalio.tv.fragment.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.meldalio.magiogo.R;

/**
 * The bound T is limited to RecordProgramDialog and its subclasses, so the package-private view
 * fields and handler methods can be reached directly from this same-package class.
 */
public class RecordProgramDialog$$ViewBinder<T extends RecordProgramDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, which fails when the id is absent from the layout.
   * The quoted description only feeds that failure message, naming the field or method that needed
   * the view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.record_go_checkbox, "field 'vRecordGoCheckBox'");
    target.vRecordGoCheckBox = finder.castView(view, R.id.record_go_checkbox, "field 'vRecordGoCheckBox'");
    view = finder.findRequiredView(source, R.id.record_tv_checkbox, "field 'vRecordTvCheckBox'");
    target.vRecordTvCheckBox = finder.castView(view, R.id.record_tv_checkbox, "field 'vRecordTvCheckBox'");
    view = finder.findRequiredView(source, R.id.episode_record_controls, "field 'vEpisodeRecordControls'");
    target.vEpisodeRecordControls = finder.castView(view, R.id.episode_record_controls, "field 'vEpisodeRecordControls'");
    view = finder.findRequiredView(source, R.id.record_only_this_radiobutton, "field 'vRecordOnlyThisRadioButton'");
    target.vRecordOnlyThisRadioButton = finder.castView(view, R.id.record_only_this_radiobutton, "field 'vRecordOnlyThisRadioButton'");
    view = finder.findRequiredView(source, R.id.record_all_episodes_radiobutton, "field 'vRecordAllEpisodesRadioButton'");
    target.vRecordAllEpisodesRadioButton = finder.castView(view, R.id.record_all_episodes_radiobutton, "field 'vRecordAllEpisodesRadioButton'");
    // A single lookup serves both the field and the click handler, which is why the description
    // names both the field and the method.
    view = finder.findRequiredView(source, R.id.record_go, "field 'vRecordGoRow' and method 'onRecordGoClicked'");
    target.vRecordGoRow = finder.castView(view, R.id.record_go, "field 'vRecordGoRow'");
    // The debouncing listener drops rapid repeat clicks, so a double tap on the row toggles the
    // checkbox only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onRecordGoClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.record_tv, "field 'vRecordTvRow' and method 'onRecordTvClicked'");
    target.vRecordTvRow = finder.castView(view, R.id.record_tv, "field 'vRecordTvRow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onRecordTvClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.record_divider, "field 'vRecordDivider'");
    // The divider fields are declared as plain View, so the found view is assigned without a cast.
    target.vRecordDivider = view;
    view = finder.findRequiredView(source, R.id.record_control_divider, "field 'vRecordControlDivider'");
    target.vRecordControlDivider = view;
    // Both progress layouts forward to the same onProgressClick, so the go bar and the tv bar
    // behave the same when tapped.
    view = finder.findRequiredView(source, R.id.progress_bar_layout_go, "field 'vProgressViewGO' and method 'onProgressClick'");
    target.vProgressViewGO = finder.castView(view, R.id.progress_bar_layout_go, "field 'vProgressViewGO'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onProgressClick();
      }
    });
    view = finder.findRequiredView(source, R.id.progressText_go, "field 'vProgressTextViewGo'");
    target.vProgressTextViewGo = finder.castView(view, R.id.progressText_go, "field 'vProgressTextViewGo'");
    view = finder.findRequiredView(source, R.id.progressBar_go, "field 'vProgressBarGo'");
    target.vProgressBarGo = finder.castView(view, R.id.progressBar_go, "field 'vProgressBarGo'");
    // The second progress layout reuses onProgressClick; only the field it fills differs from the
    // go block above.
    view = finder.findRequiredView(source, R.id.progress_bar_layout_tv, "field 'vProgressViewTV' and method 'onProgressClick'");
    target.vProgressViewTV = finder.castView(view, R.id.progress_bar_layout_tv, "field 'vProgressViewTV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onProgressClick();
      }
    });
    view = finder.findRequiredView(source, R.id.progressText_tv, "field 'vProgressTextViewTV'");
    target.vProgressTextViewTV = finder.castView(view, R.id.progressText_tv, "field 'vProgressTextViewTV'");
    view = finder.findRequiredView(source, R.id.progressBar_tv, "field 'vProgressBarTV'");
    target.vProgressBarTV = finder.castView(view, R.id.progressBar_tv, "field 'vProgressBarTV'");
    view = finder.findRequiredView(source, R.id.btn_neutral, "field 'vNeuTextView'");
    target.vNeuTextView = finder.castView(view, R.id.btn_neutral, "field 'vNeuTextView'");
    view = finder.findRequiredView(source, R.id.btn_negative, "field 'vNegativeTextView'");
    target.vNegativeTextView = finder.castView(view, R.id.btn_negative, "field 'vNegativeTextView'");
    view = finder.findRequiredView(source, R.id.btn_positive, "field 'vPositiveTextView'");
    target.vPositiveTextView = finder.castView(view, R.id.btn_positive, "field 'vPositiveTextView'");
    view = finder.findRequiredView(source, R.id.recording_description, "field 'vDescription'");
    target.vDescription = finder.castView(view, R.id.recording_description, "field 'vDescription'");
    // The two episode rows have no field of their own; they exist here only to carry listeners
    // that set the radio buttons. Because there is no field, unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.record_only_this, "method 'onRecordOnlyThisEpisodeClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onRecordOnlyThisEpisodeClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.record_all_episodes, "method 'onRecordAllEpisodesClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onRecordAllEpisodesClicked();
      }
    });
  }

  /**
   * Clears all 19 fields assigned in bind. Call it only after the dialog no longer touches its
   * views, because any later access to these fields sees null.
   */
  @Override public void unbind(final T target) {
    target.vRecordGoCheckBox = null;
    target.vRecordTvCheckBox = null;
    target.vEpisodeRecordControls = null;
    target.vRecordOnlyThisRadioButton = null;
    target.vRecordAllEpisodesRadioButton = null;
    target.vRecordGoRow = null;
    target.vRecordTvRow = null;
    target.vRecordDivider = null;
    target.vRecordControlDivider = null;
    target.vProgressViewGO = null;
    target.vProgressTextViewGo = null;
    target.vProgressBarGo = null;
    target.vProgressViewTV = null;
    target.vProgressTextViewTV = null;
    target.vProgressBarTV = null;
    target.vNeuTextView = null;
    target.vNegativeTextView = null;
    target.vPositiveTextView = null;
    target.vDescription = null;
  }
}
