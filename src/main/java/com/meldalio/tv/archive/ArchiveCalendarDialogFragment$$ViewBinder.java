/*
 * Looks up the calendar view by id in the given source and assigns it to the target fragment's
 * calendar field; unbind clears that field so the fragment no longer holds the view.
 */
package com.meldalio.tv.archive;

import android.view.View;

import butterknife.ButterKnife;

import com.brilevik.view.CustomCalendarView;
import com.meldalio.magiogo.R;

public class ArchiveCalendarDialogFragment$$ViewBinder<T extends com.meldalio.tv.archive.ArchiveCalendarDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.calendar, "field 'calendar'");
    target.calendar = finder.<CustomCalendarView>castView(view, R.id.calendar, "field 'calendar'");
  }

  @Override
  public void unbind(T target) {
    target.calendar = null;
  }
}
