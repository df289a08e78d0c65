/*
 * Connects ProgressStatusView's six view fields to its child views by resource id, and clears them
 * again later. bind looks up each id in source through the finder and casts the result to the
 * field's type. unbind sets the same fields to null so the target no longer holds those views.
 */
package eu.inmite.android.fw.view;

import android.view.View;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

/** Generated class from Butter Knife. Do not modify! */
public class ProgressStatusView$$ViewBinder<T extends ProgressStatusView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call throws if the id is absent from source, and the quoted field name
   * is used in that error. castView gets the same name so a wrong view type can be reported
   * against the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_content, "field 'vProgressContent'");
    target.vProgressContent = finder.castView(view, R.id.progress_content, "field 'vProgressContent'");
    view = finder.findRequiredView(source, R.id.progress_center, "field 'vProgressBarCenter'");
    target.vProgressBarCenter = finder.castView(view, R.id.progress_center, "field 'vProgressBarCenter'");
    view = finder.findRequiredView(source, R.id.progress_top, "field 'vProgressTop'");
    target.vProgressTop = finder.castView(view, R.id.progress_top, "field 'vProgressTop'");
    view = finder.findRequiredView(source, R.id.progress_message, "field 'vProgressMessage'");
    target.vProgressMessage = finder.castView(view, R.id.progress_message, "field 'vProgressMessage'");
    view = finder.findRequiredView(source, R.id.progress_error_message, "field 'vProgressErrorMessage'");
    target.vProgressErrorMessage = finder.castView(view, R.id.progress_error_message, "field 'vProgressErrorMessage'");
    view = finder.findRequiredView(source, R.id.progress_message_switcher, "field 'vProgressMessageSwitcher'");
    target.vProgressMessageSwitcher = finder.castView(view, R.id.progress_message_switcher, "field 'vProgressMessageSwitcher'");
  }

  /**
   * Clears the same six fields that bind filled; the target must not touch them after this call.
   */
  @Override public void unbind(T target) {
    target.vProgressContent = null;
    target.vProgressBarCenter = null;
    target.vProgressTop = null;
    target.vProgressMessage = null;
    target.vProgressErrorMessage = null;
    target.vProgressMessageSwitcher = null;
  }
}
