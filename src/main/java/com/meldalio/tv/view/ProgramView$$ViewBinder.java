/*
 * Connects ProgramView's view fields to the children of an inflated layout by resource id, and
 * clears them again on unbind. Time, title and description are looked up as required views, so a
 * layout lacking any of them fails during binding. The two indicators, the play button and the
 * logo are optional and may be left null.
 */
package com.meldalio.tv.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class ProgramView$$ViewBinder<T extends ProgramView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is followed by a cast to the field's declared type. The quoted description names
    // the field in the error raised when a required view is missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.current_program_time, "field 'vCurrentProgramTime'");
    target.vCurrentProgramTime = finder.castView(view, R.id.current_program_time, "field 'vCurrentProgramTime'");
    view = finder.findRequiredView(source, R.id.current_program_title, "field 'vCurrentProgramTitle'");
    target.vCurrentProgramTitle = finder.castView(view, R.id.current_program_title, "field 'vCurrentProgramTitle'");
    view = finder.findRequiredView(source, R.id.current_program_short_description, "field 'vCurrentProgramDescription'");
    target.vCurrentProgramDescription = finder.castView(view, R.id.current_program_short_description, "field 'vCurrentProgramDescription'");
    // Optional lookups pass no description, so a missing view yields null rather than an error;
    // this is why ProgramView checks these four fields before using them.
    view = finder.findOptionalView(source, R.id.indicator_go, null);
    target.vIndicatorGo = finder.castView(view, R.id.indicator_go, "field 'vIndicatorGo'");
    view = finder.findOptionalView(source, R.id.btnPlay, null);
    target.vImgPlay = finder.castView(view, R.id.btnPlay, "field 'vImgPlay'");
    view = finder.findOptionalView(source, R.id.indicator_tv, null);
    target.vIndicatorTv = finder.castView(view, R.id.indicator_tv, "field 'vIndicatorTv'");
    view = finder.findOptionalView(source, R.id.logo, null);
    target.logo = finder.castView(view, R.id.logo, "field 'logo'");
  }

  /**
   * Setting every bound field back to null leaves the target holding no references to the views it
   * was bound to.
   */
  @Override public void unbind(T target) {
    target.vCurrentProgramTime = null;
    target.vCurrentProgramTitle = null;
    target.vCurrentProgramDescription = null;
    target.vIndicatorGo = null;
    target.vImgPlay = null;
    target.vIndicatorTv = null;
    target.logo = null;
  }
}
