/*
 * Looks up the date and time text views under source by id and stores them in the target's fields,
 * and clears both fields again on unbind.
 */
package com.meldalio.tv.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

// Generated code from Butter Knife. Do not modify!
public class DateTimeView$$ViewBinder<T extends com.meldalio.tv.view.DateTimeView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name goes into the error raised when no view with that id exists under
    // source.
    view = finder.findRequiredView(source, R.id.date, "field 'dateView'");
    target.dateView = finder.castView(view, R.id.date, "field 'dateView'");
    view = finder.findRequiredView(source, R.id.time, "field 'timeView'");
    target.timeView = finder.castView(view, R.id.time, "field 'timeView'");
  }

  @Override public void unbind(T target) {
    target.dateView = null;
    target.timeView = null;
  }
}
