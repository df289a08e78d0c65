/*
 * Binds the twelve child views of ChannelProgramView to its fields by view id, and clears them
 * again in unbind. Each lookup goes through the finder's required-view check, so a layout lacking
 * any of these ids fails at bind time rather than leaving a null field.
 */
package com.meldalio.tv.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class ChannelProgramView$$ViewBinder<T extends ChannelProgramView> implements ButterKnife.ViewBinder<T> {
  /**
   * The description string passed with each id names the target field, for use in the finder's
   * error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The logo view is a ChannelLogoView, which binds its own children when its inflation
    // finishes.
    view = finder.findRequiredView(source, R.id.channelLogoView, "field 'vChannelLogo'");
    target.vChannelLogo = finder.castView(view, R.id.channelLogoView, "field 'vChannelLogo'");
    view = finder.findRequiredView(source, R.id.current_program_time, "field 'vCurrentProgramTime'");
    target.vCurrentProgramTime = finder.castView(view, R.id.current_program_time, "field 'vCurrentProgramTime'");
    view = finder.findRequiredView(source, R.id.current_program_title, "field 'vCurrentProgramTitle'");
    target.vCurrentProgramTitle = finder.castView(view, R.id.current_program_title, "field 'vCurrentProgramTitle'");
    view = finder.findRequiredView(source, R.id.current_program_progress, "field 'vCurrentProgramProgress'");
    target.vCurrentProgramProgress = finder.castView(view, R.id.current_program_progress, "field 'vCurrentProgramProgress'");
    view = finder.findRequiredView(source, R.id.next_program_time, "field 'vNextProgramTime'");
    target.vNextProgramTime = finder.castView(view, R.id.next_program_time, "field 'vNextProgramTime'");
    view = finder.findRequiredView(source, R.id.next_program_title, "field 'vNextProgramTitle'");
    target.vNextProgramTitle = finder.castView(view, R.id.next_program_title, "field 'vNextProgramTitle'");
    view = finder.findRequiredView(source, R.id.txtRight, "field 'vTxtRight'");
    target.vTxtRight = finder.castView(view, R.id.txtRight, "field 'vTxtRight'");
    view = finder.findRequiredView(source, R.id.txtChannelName, "field 'vTxtChannelName'");
    target.vTxtChannelName = finder.castView(view, R.id.txtChannelName, "field 'vTxtChannelName'");
    view = finder.findRequiredView(source, R.id.indicator_go, "field 'vIndicatorGo'");
    target.vIndicatorGo = finder.castView(view, R.id.indicator_go, "field 'vIndicatorGo'");
    view = finder.findRequiredView(source, R.id.indicator_tv, "field 'vIndicatorTv'");
    target.vIndicatorTv = finder.castView(view, R.id.indicator_tv, "field 'vIndicatorTv'");
    view = finder.findRequiredView(source, R.id.channel_logo_part, "field 'vChannelLogoPart'");
    // The clickable logo area is kept as a plain View, so no cast is needed.
    target.vChannelLogoPart = view;
    view = finder.findRequiredView(source, R.id.error, "field 'error'");
    target.error = finder.castView(view, R.id.error, "field 'error'");
  }

  /**
   * Nulls every field bound above, so this list must match bind whenever a field is added or
   * removed.
   */
  @Override public void unbind(T target) {
    target.vChannelLogo = null;
    target.vCurrentProgramTime = null;
    target.vCurrentProgramTitle = null;
    target.vCurrentProgramProgress = null;
    target.vNextProgramTime = null;
    target.vNextProgramTitle = null;
    target.vTxtRight = null;
    target.vTxtChannelName = null;
    target.vIndicatorGo = null;
    target.vIndicatorTv = null;
    target.vChannelLogoPart = null;
    target.error = null;
  }
}
