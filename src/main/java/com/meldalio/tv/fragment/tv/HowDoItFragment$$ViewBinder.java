/*
 * Binds HowDoItFragment's single text view: bind looks it up by id and casts it into vHowDoItText,
 * failing if the layout lacks it, and unbind nulls the field again.
 */
package com.meldalio.tv.fragment.tv;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class HowDoItFragment$$ViewBinder<T extends HowDoItFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_text, "field 'vHowDoItText'");
    target.vHowDoItText = finder.castView(view, R.id.tv_text, "field 'vHowDoItText'");
  }

  @Override
  public void unbind(T target) {
    target.vHowDoItText = null;
  }
}
