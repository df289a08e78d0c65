/*
 * Wires the three clicks of the login screen to LoginFragment. Each required view is looked up in
 * the bound source and given a debouncing listener that calls the matching fragment method.
 * Nothing is stored on the target, so unbind has nothing to clear.
 */
package com.meldalio.tv.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.meldalio.magiogo.R;

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description if the layout lacks the id, so all
        // three ids must exist in the bound layout.
        view = (View) finder.findRequiredView(source, R.id.btnLogin, "method 'login'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.login();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.forgot_password, "method 'forgotPassword'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.forgotPassword();
            }
        });
        view = (View) finder.findRequiredView(source, R.id.register, "method 'onRegisterClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRegisterClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
    }
}
