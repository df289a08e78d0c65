/*
 * Binds the four ButterKnife-annotated views of a ProgramGridView. bind looks up each id in the
 * source, casts the view to the field's type and stores it on the target. unbind clears the same
 * four fields.
 */
package com.meldalio.tv.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class ProgramGridView$$ViewBinder<T extends ProgramGridView> implements ButterKnife.ViewBinder<T> {

  /**
   * Each lookup is required, so a missing id makes binding fail, and the quoted field name is used
   * only in that failure's message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ProgramTime, "field 'vProgramTime'");
    target.vProgramTime = finder.castView(view, R.id.ProgramTime, "field 'vProgramTime'");
    view = finder.findRequiredView(source, R.id.ProgramName, "field 'vProgramName'");
    target.vProgramName = finder.castView(view, R.id.ProgramName, "field 'vProgramName'");
    view = finder.findRequiredView(source, R.id.btnPlay, "field 'vImgPlay'");
    target.vImgPlay = finder.castView(view, R.id.btnPlay, "field 'vImgPlay'");
    view = finder.findRequiredView(source, R.id.ProgramBackground, "field 'vBackground'");
    target.vBackground = finder.castView(view, R.id.ProgramBackground, "field 'vBackground'");
  }

  @Override public void unbind(final T target) {
    target.vProgramTime = null;
    target.vProgramName = null;
    target.vImgPlay = null;
    target.vBackground = null;
  }
}
