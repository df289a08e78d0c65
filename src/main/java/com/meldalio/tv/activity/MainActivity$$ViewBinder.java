/*
 * Connects MainActivity's drawer, login and progress fields to views in the source by resource id
 * through ButterKnife's Finder, and wires the login button to MainActivity.login(). bind fills
 * every field with findRequiredView, which fails when a view is missing rather than leaving the
 * field null, and castView converts each view to the field's declared type. unbind later sets the
 * same seven fields back to null so the activity stops holding the views.
 */
package com.meldalio.tv.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.meldalio.magiogo.R;

public class MainActivity$$ViewBinder<T extends com.meldalio.tv.activity.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.left_drawer_list, "field 'vDrawerList'");
    target.vDrawerList = finder.castView(view, R.id.left_drawer_list, "field 'vDrawerList'");
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'vDrawerLayout'");
    target.vDrawerLayout = finder.castView(view, R.id.drawer_layout, "field 'vDrawerLayout'");
    view = finder.findRequiredView(source, R.id.left_drawer, "field 'vDrawer'");
    target.vDrawer = finder.castView(view, R.id.left_drawer, "field 'vDrawer'");
    view = finder.findRequiredView(source, R.id.left_drawer_btnLogin, "field 'vLoginBtn' and method 'login'");
    // The button is kept as a plain View, so no cast is needed here.
    target.vLoginBtn = view;
    // Clicks go through ButterKnife's debouncing listener, which drops a repeat click until the
    // previous one has been handled before forwarding to login().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.login();
      }
    });
    view = finder.findRequiredView(source, R.id.left_drawer_textLogin, "field 'vLoginText'");
    target.vLoginText = finder.castView(view, R.id.left_drawer_textLogin, "field 'vLoginText'");
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'vProgressView'");
    target.vProgressView = finder.castView(view, R.id.progress_layout, "field 'vProgressView'");
    view = finder.findRequiredView(source, R.id.left_drawer_loginName, "field 'vLoginName'");
    target.vLoginName = finder.castView(view, R.id.left_drawer_loginName, "field 'vLoginName'");
  }

  @Override public void unbind(T target) {
    target.vDrawerList = null;
    target.vDrawerLayout = null;
    target.vDrawer = null;
    target.vLoginBtn = null;
    target.vLoginText = null;
    target.vProgressView = null;
    target.vLoginName = null;
  }
}
