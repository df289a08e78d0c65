/*
 * Connects a SearchResultView to its layout: bind looks up the channel logo, channel name and the
 * current program's time, title and short description by id in source, casting each view to the
 * type of its target field, and unbind sets all five fields back to null.
 */
package com.meldalio.tv.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class SearchResultView$$ViewBinder<T extends com.meldalio.tv.view.SearchResultView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup uses findRequiredView, so a layout missing one of these ids fails during
    // binding instead of leaving the field null; the quoted text names the field for that failure.
    view = finder.findRequiredView(source, R.id.channelLogoView, "field 'vChannelLogo'");
    target.vChannelLogo = finder.castView(view, R.id.channelLogoView, "field 'vChannelLogo'");
    view = finder.findRequiredView(source, R.id.txtChannelName, "field 'vTxtChannelName'");
    target.vTxtChannelName = finder.castView(view, R.id.txtChannelName, "field 'vTxtChannelName'");
    view = finder.findRequiredView(source, R.id.current_program_time, "field 'vCurrentProgramTime'");
    target.vCurrentProgramTime = finder.castView(view, R.id.current_program_time, "field 'vCurrentProgramTime'");
    view = finder.findRequiredView(source, R.id.current_program_title, "field 'vCurrentProgramTitle'");
    target.vCurrentProgramTitle = finder.castView(view, R.id.current_program_title, "field 'vCurrentProgramTitle'");
    view = finder.findRequiredView(source, R.id.current_program_short_description, "field 'vCurrentProgramDescription'");
    target.vCurrentProgramDescription = finder.castView(view, R.id.current_program_short_description, "field 'vCurrentProgramDescription'");
  }

  /**
   * Clears the same five fields bind assigned, so the target no longer holds these views.
   */
  @Override public void unbind(T target) {
    target.vChannelLogo = null;
    target.vTxtChannelName = null;
    target.vCurrentProgramTime = null;
    target.vCurrentProgramTitle = null;
    target.vCurrentProgramDescription = null;
  }
}
