/*
 * Wires a TVDetailFragment to its inflated layout. bind looks up each required view by resource id
 * through the Butter Knife finder, casts it into the matching fragment field, and attaches
 * debounced click listeners that forward to the fragment's click handlers. unbind clears the same
 * view fields again. bind needs a view hierarchy that contains every listed id. The fragment
 * fields must be visible to this class in the same package, because they are assigned directly.
 */
package com.meldalio.tv.fragment.tv;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.meldalio.magiogo.R;

// Generated code from Butter Knife. Do not modify!
public class TVDetailFragment$$ViewBinder<T extends com.meldalio.tv.fragment.tv.TVDetailFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout lacking any of these ids fails here with the
   * quoted description instead of leaving a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.name, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.channel, "field 'channelTxt'");
    target.channelTxt = finder.castView(view, R.id.channel, "field 'channelTxt'");
    view = finder.findRequiredView(source, R.id.dateTimeView, "field 'vDateTime'");
    target.vDateTime = finder.castView(view, R.id.dateTimeView, "field 'vDateTime'");
    view = finder.findRequiredView(source, R.id.description, "field 'descriptionTextView'");
    target.descriptionTextView = finder.castView(view, R.id.description, "field 'descriptionTextView'");
    view = finder.findRequiredView(source, R.id.channelLogoView, "field 'channelLogoImageView'");
    target.channelLogoImageView = finder.castView(view, R.id.channelLogoView, "field 'channelLogoImageView'");
    view = finder.findRequiredView(source, R.id.recordedPanel, "field 'vRecordedPanel'");
    target.vRecordedPanel = finder.castView(view, R.id.recordedPanel, "field 'vRecordedPanel'");
    view = finder.findRequiredView(source, R.id.reminderPanerl, "field 'vReminderPanel'");
    target.vReminderPanel = finder.castView(view, R.id.reminderPanerl, "field 'vReminderPanel'");
    view = finder.findRequiredView(source, R.id.indicator_go, "field 'vGo'");
    target.vGo = finder.castView(view, R.id.indicator_go, "field 'vGo'");
    view = finder.findRequiredView(source, R.id.indicator_tv, "field 'vTv'");
    target.vTv = finder.castView(view, R.id.indicator_tv, "field 'vTv'");
    view = finder.findRequiredView(source, R.id.reminder_value, "field 'vReminderValue'");
    target.vReminderValue = finder.castView(view, R.id.reminder_value, "field 'vReminderValue'");
    view = finder.findRequiredView(source, R.id.text_recorded, "field 'vRecordedTitle'");
    target.vRecordedTitle = finder.castView(view, R.id.text_recorded, "field 'vRecordedTitle'");
    view = finder.findRequiredView(source, R.id.text_recorded_until, "field 'vRecordedUntil'");
    target.vRecordedUntil = finder.castView(view, R.id.text_recorded_until, "field 'vRecordedUntil'");
    // The close view both fills closeButton and gets a click listener, so the description names
    // both uses and an error mentions each.
    view = finder.findRequiredView(source, R.id.close, "field 'closeButton' and method 'onCloseClick'");
    target.closeButton = finder.castView(view, R.id.close, "field 'closeButton'");
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so a fast double tap calls onCloseClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onCloseClick();
      }
    });
    view = finder.findRequiredView(source, R.id.buttonPanel, "field 'buttonPanel'");
    target.buttonPanel = finder.castView(view, R.id.buttonPanel, "field 'buttonPanel'");
    view = finder.findRequiredView(source, R.id.remind, "field 'remindBtn' and method 'onRemindClick'");
    target.remindBtn = finder.castView(view, R.id.remind, "field 'remindBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onRemindClick();
      }
    });
    view = finder.findRequiredView(source, R.id.record, "field 'recordBtn' and method 'onRecordClick'");
    target.recordBtn = finder.castView(view, R.id.record, "field 'recordBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onRecordClick();
      }
    });
    // delete_reminder and delete_recording are looked up only for their listeners. No field keeps
    // them, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.delete_reminder, "method 'onReminderClickedListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onReminderClickedListener();
      }
    });
    view = finder.findRequiredView(source, R.id.delete_recording, "method 'onDeleteRecordingClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onDeleteRecordingClicked();
      }
    });
  }

  /**
   * Nulls every bound view field so the fragment holds no views once its layout is gone. The click
   * listeners stay attached to the old views and are not removed here.
   */
  @Override public void unbind(T target) {
    target.nameTextView = null;
    target.channelTxt = null;
    target.vDateTime = null;
    target.descriptionTextView = null;
    target.channelLogoImageView = null;
    target.vRecordedPanel = null;
    target.vReminderPanel = null;
    target.vGo = null;
    target.vTv = null;
    target.vReminderValue = null;
    target.vRecordedTitle = null;
    target.vRecordedUntil = null;
    target.closeButton = null;
    target.buttonPanel = null;
    target.remindBtn = null;
    target.recordBtn = null;
  }
}
