/*
 * Fills the five view fields of the password dialog from an inflated layout and clears them again.
 * bind looks up each required view by its resource id and casts it to the field's type. If a view
 * is absent, ButterKnife fails and names the field in the quoted description. unbind sets the same
 * five fields to null, so the target stops holding views once they are released.
 */
package com.meldalio.tv.fragment.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class ChangeChannelPositionDialog$$ViewBinder<T extends ChangeChannelPositionDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes two steps: find the view by id, then cast it to the declared field type.
    // The description strings are used only in the failure message.
    view = finder.findRequiredView(source, R.id.channel_name, "field 'vChannelName'");
    target.vChannelName = finder.castView(view, R.id.channel_name, "field 'vChannelName'");
    view = finder.findRequiredView(source, R.id.current_position, "field 'vCurrentPositionTitle'");
    target.vCurrentPositionTitle = finder.castView(view, R.id.current_position, "field 'vCurrentPositionTitle'");
    view = finder.findRequiredView(source, R.id.new_position, "field 'vNewPositionTile'");
    target.vNewPositionTile = finder.castView(view, R.id.new_position, "field 'vNewPositionTile'");
    view = finder.findRequiredView(source, R.id.et_current_position, "field 'vCurrentPositionValue'");
    target.vCurrentPositionValue = finder.castView(view, R.id.et_current_position, "field 'vCurrentPositionValue'");
    view = finder.findRequiredView(source, R.id.et_new_position, "field 'vNewPositionValue'");
    target.vNewPositionValue = finder.castView(view, R.id.et_new_position, "field 'vNewPositionValue'");
  }

  @Override
  public void unbind(T target) {
    target.vChannelName = null;
    target.vCurrentPositionTitle = null;
    target.vNewPositionTile = null;
    target.vCurrentPositionValue = null;
    target.vNewPositionValue = null;
  }
}
