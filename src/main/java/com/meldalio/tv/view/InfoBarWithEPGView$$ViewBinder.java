/*
 * Binds the info bar's six child views into the target's fields: current time, program name,
 * program detail, program image, image layout and progress bar. Unbind nulls all six so the target
 * stops referencing them.
 */
package com.meldalio.tv.view;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

// Generated code from Butter Knife. Do not modify!
public class InfoBarWithEPGView$$ViewBinder<T extends com.meldalio.tv.view.InfoBarWithEPGView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted field name when the id is missing. castView throws
    // when the view's class does not match the field type, for example if progress_program is not
    // a ProgressBar.
    view = finder.findRequiredView(source, R.id.tv_current_time, "field 'vCurrentTime'");
    target.vCurrentTime = finder.castView(view, R.id.tv_current_time, "field 'vCurrentTime'");
    view = finder.findRequiredView(source, R.id.tv_program_name, "field 'vProgramName'");
    target.vProgramName = finder.castView(view, R.id.tv_program_name, "field 'vProgramName'");
    view = finder.findRequiredView(source, R.id.tv_program_detail, "field 'vProgramDetail'");
    target.vProgramDetail = finder.castView(view, R.id.tv_program_detail, "field 'vProgramDetail'");
    // The field's type is AppCompatImageView, so the view with this id must be an
    // AppCompatImageView or a subclass of it.
    view = finder.findRequiredView(source, R.id.iv_program_image, "field 'vProgramImage'");
    target.vProgramImage = finder.castView(view, R.id.iv_program_image, "field 'vProgramImage'");
    view = finder.findRequiredView(source, R.id.image_layout, "field 'vImageLayout'");
    target.vImageLayout = finder.castView(view, R.id.image_layout, "field 'vImageLayout'");
    view = finder.findRequiredView(source, R.id.progress_program, "field 'vProgress'");
    target.vProgress = finder.castView(view, R.id.progress_program, "field 'vProgress'");
  }

  @Override public void unbind(T target) {
    target.vCurrentTime = null;
    target.vProgramName = null;
    target.vProgramDetail = null;
    target.vProgramImage = null;
    target.vImageLayout = null;
    target.vProgress = null;
  }
}
