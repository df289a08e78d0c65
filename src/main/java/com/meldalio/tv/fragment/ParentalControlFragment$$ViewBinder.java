/*
 * Connects a parental-controls fragment to its layout: bind looks up each view by id, stores five
 * of them in the target's fields and attaches click listeners that forward to the target's handler
 * methods. Four rows get a listener, and two of them (lock and hide-content) are also kept as
 * fields. unbind undoes only the field half, nulling the five references while the listeners stay
 * on the views. bind must run before the target touches any of these fields.
 */
package com.meldalio.tv.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.meldalio.magiogo.R;

public class ParentalControlFragment$$ViewBinder<T extends com.meldalio.tv.fragment.ParentalControlFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description in its message if the layout has no view
    // with this id, so a missing id surfaces at bind time rather than as a later null field.
    view = finder.findRequiredView(source, R.id.parental_content_rating_current, "field 'vCurrentRating'");
    target.vCurrentRating = finder.castView(view, R.id.parental_content_rating_current, "field 'vCurrentRating'");
    // One lookup serves both the field and the click handler, so the same view is cast into the
    // field and then given the listener below.
    view = finder.findRequiredView(source, R.id.parental_lock, "field 'vParentalLockRow' and method 'onParentalLockClicked'");
    target.vParentalLockRow = finder.castView(view, R.id.parental_lock, "field 'vParentalLockRow'");
    // DebouncingOnClickListener drops rapid repeated clicks, so a double tap on the row calls
    // onParentalLockClicked once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onParentalLockClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.parental_lock_checkbox, "field 'vParentalLock'");
    target.vParentalLock = finder.castView(view, R.id.parental_lock_checkbox, "field 'vParentalLock'");
    view = finder.findRequiredView(source, R.id.parental_hide_content, "field 'vHideContentRow' and method 'onHideContentClicked'");
    target.vHideContentRow = finder.castView(view, R.id.parental_hide_content, "field 'vHideContentRow'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onHideContentClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.parental_hide_content_checkbox, "field 'vHideContent'");
    target.vHideContent = finder.castView(view, R.id.parental_hide_content_checkbox, "field 'vHideContent'");
    // The rating and change-PIN rows have a click method but no field, which is why unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.parental_content_rating, "method 'onContentRatingClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onContentRatingClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.parental_change_pin, "method 'onChangePinClicked'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onChangePinClicked();
        }
      });
  }

  /**
   * Only the field references are cleared; the listeners still hold the target until the views
   * themselves are dropped.
   */
  @Override
  public void unbind(T target) {
    target.vCurrentRating = null;
    target.vParentalLockRow = null;
    target.vParentalLock = null;
    target.vHideContentRow = null;
    target.vHideContent = null;
  }
}
