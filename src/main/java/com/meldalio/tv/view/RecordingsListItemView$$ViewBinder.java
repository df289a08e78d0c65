/*
 * Connects RecordingsListItemView's title, date, time, checkbox, recorded-on label and channel
 * logo to the inflated layout by resource id, and sets them to null on unbind. Those six views are
 * required and raise an error naming the field if they are absent or have the wrong type. Only the
 * recording-type icon is optional; it may stay null, and the item view checks for that.
 */
package com.meldalio.tv.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class RecordingsListItemView$$ViewBinder<T extends RecordingsListItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.date, "field 'dateView'");
    target.dateView = finder.castView(view, R.id.date, "field 'dateView'");
    view = finder.findRequiredView(source, R.id.time, "field 'timeView'");
    target.timeView = finder.castView(view, R.id.time, "field 'timeView'");
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkBoxView'");
    target.checkBoxView = finder.castView(view, R.id.checkbox, "field 'checkBoxView'");
    view = finder.findRequiredView(source, R.id.tv_recorded_on, "field 'vRecordedOn'");
    target.vRecordedOn = finder.castView(view, R.id.tv_recorded_on, "field 'vRecordedOn'");
    view = finder.findRequiredView(source, R.id.channelLogoView, "field 'vChannelLogoView'");
    target.vChannelLogoView = finder.castView(view, R.id.channelLogoView, "field 'vChannelLogoView'");
    // No description is passed for the optional lookup, so a missing icon produces null instead of
    // an error.
    view = finder.findOptionalView(source, R.id.recording_type, null);
    target.vRecordingTypeIcon = finder.castView(view, R.id.recording_type, "field 'vRecordingTypeIcon'");
  }

  @Override public void unbind(T target) {
    target.titleView = null;
    target.dateView = null;
    target.timeView = null;
    target.checkBoxView = null;
    target.vRecordedOn = null;
    target.vChannelLogoView = null;
    target.vRecordingTypeIcon = null;
  }
}
