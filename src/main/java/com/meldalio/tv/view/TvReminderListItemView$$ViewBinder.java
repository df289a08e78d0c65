/*
 * Wires a TvReminderListItemView's widget fields to views found by id in the given source, and
 * unbind clears every field that bind set. ButterKnife.bind in the view's onFinishInflate is what
 * drives bind.
 */
package com.meldalio.tv.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class TvReminderListItemView$$ViewBinder<T extends com.meldalio.tv.view.TvReminderListItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails with the quoted field description when its id is absent. Every
    // reminder item layout must therefore contain the title, subtitle, time, logo and checkbox
    // ids.
    view = finder.findRequiredView(source, R.id.title, "field 'vTitle'");
    target.vTitle = finder.castView(view, R.id.title, "field 'vTitle'");
    view = finder.findRequiredView(source, R.id.subtitle, "field 'vSubtitle'");
    target.vSubtitle = finder.castView(view, R.id.subtitle, "field 'vSubtitle'");
    view = finder.findRequiredView(source, R.id.time, "field 'vTime'");
    target.vTime = finder.castView(view, R.id.time, "field 'vTime'");
    // The note is the one optional view. A layout without R.id.note leaves vNote null instead of
    // failing, and setData checks for that.
    view = finder.findOptionalView(source, R.id.note, null);
    target.vNote = finder.castView(view, R.id.note, "field 'vNote'");
    view = finder.findRequiredView(source, R.id.channelLogoView, "field 'vChannelLogoView'");
    target.vChannelLogoView = finder.castView(view, R.id.channelLogoView, "field 'vChannelLogoView'");
    view = finder.findRequiredView(source, R.id.checkbox, "field 'vCheckBox'");
    target.vCheckBox = finder.castView(view, R.id.checkbox, "field 'vCheckBox'");
  }

  @Override public void unbind(T target) {
    target.vTitle = null;
    target.vSubtitle = null;
    target.vTime = null;
    target.vNote = null;
    target.vChannelLogoView = null;
    target.vCheckBox = null;
  }
}
