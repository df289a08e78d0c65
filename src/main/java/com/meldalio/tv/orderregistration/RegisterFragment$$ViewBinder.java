/*
 * Connects a RegisterFragment's layout to its fields and click handlers. bind looks up each
 * required view by id in the source, casts it to the field's widget type and assigns it to the
 * target. It then attaches click listeners to the register and back buttons that call
 * onRegisterClicked and onBackClicked. unbind sets the same nine fields back to null so the target
 * stops referencing views; the listeners stay on the views. bind must run before any of these
 * fields are read.
 */
package com.meldalio.tv.orderregistration;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.meldalio.magiogo.R;

public class RegisterFragment$$ViewBinder<T extends com.meldalio.tv.orderregistration.RegisterFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each lookup overwrites it before the cast that
    // follows.
    View view;
    // The quoted description names the field in the error that ButterKnife raises when the id is
    // missing or the view has the wrong type.
    view = finder.findRequiredView(source, R.id.username, "field 'vUsername'");
    target.vUsername = (EditText) finder.castView(view, R.id.username, "field 'vUsername'");
    view = finder.findRequiredView(source, R.id.emailLayout, "field 'emailLayout'");
    target.emailLayout = (TextInputLayout) finder.castView(view, R.id.emailLayout, "field 'emailLayout'");
    view = finder.findRequiredView(source, R.id.email, "field 'vEmail'");
    target.vEmail = (EditText) finder.castView(view, R.id.email, "field 'vEmail'");
    view = finder.findRequiredView(source, R.id.password1, "field 'vPassword1'");
    target.vPassword1 = (EditText) finder.castView(view, R.id.password1, "field 'vPassword1'");
    view = finder.findRequiredView(source, R.id.scrollview, "field 'vScrollView'");
    target.vScrollView = (ScrollView) finder.castView(view, R.id.scrollview, "field 'vScrollView'");
    view = finder.findRequiredView(source, R.id.agree, "field 'agree'");
    target.agree = (CheckBox) finder.castView(view, R.id.agree, "field 'agree'");
    view = finder.findRequiredView(source, R.id.agreeText, "field 'agreeText'");
    target.agreeText = (TextView) finder.castView(view, R.id.agreeText, "field 'agreeText'");
    view = finder.findRequiredView(source, R.id.passwordLayout, "field 'passwordLayout'");
    target.passwordLayout = (TextInputLayout) finder.castView(view, R.id.passwordLayout, "field 'passwordLayout'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.register, "method 'onRegisterClicked'");
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap does not
    // send two registration requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.back, "method 'onBackClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the view fields are cleared here; the click listeners set in bind still hold the target
    // until the views themselves are released.
    target.vUsername = null;
    target.emailLayout = null;
    target.vEmail = null;
    target.vPassword1 = null;
    target.vScrollView = null;
    target.agree = null;
    target.agreeText = null;
    target.passwordLayout = null;
    target.title = null;
  }
}
