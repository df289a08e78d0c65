/*
 * Abstract binding for fragment_login that exposes its eight widgets as public fields and holds
 * the LoginFragment bound as mView. Subclasses map the inflated view tree, pass each widget to the
 * protected constructor in a fixed order and supply setView. The static inflate and bind methods
 * all end in DataBindingUtil, which picks the concrete subclass for the layout resource and view
 * it is given. The shorter overloads only add the default component or a null, unattached parent.
 */
package com.meldalio.magiogo.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.fragment.LoginFragment;
import com.meldalio.tv.view.FixedTextInputLayout;

public abstract class FragmentLoginBinding extends ViewDataBinding {
    public final Button btnLogin;
    public final TextView forgotPassword;
    public final EditText login;
    public final TextView loginNoAccount;
    public final EditText password;
    public final FixedTextInputLayout passwordLayout;
    public final TextView register;
    public final CheckBox remember;
    /**
     * Written only by the subclasses' setView; getView returns whatever was last stored, possibly
     * null.
     */
    @Bindable
    protected LoginFragment mView;
    
    /**
     * Fields are final and assigned once here; localFieldCount is the number of observable fields
     * the base class tracks, and both subclasses shown pass 0.
     */
    protected FragmentLoginBinding(final DataBindingComponent bindingComponent, final View root, final int localFieldCount, final Button btnLogin, final TextView forgotPassword, final EditText login, final TextView loginNoAccount, final EditText password, final FixedTextInputLayout passwordLayout, final TextView register, final CheckBox remember) {
        super(bindingComponent, root, localFieldCount);
        this.btnLogin = btnLogin;
        this.forgotPassword = forgotPassword;
        this.login = login;
        this.loginNoAccount = loginNoAccount;
        this.password = password;
        this.passwordLayout = passwordLayout;
        this.register = register;
        this.remember = remember;
    }
    
    /**
     * Each subclass decides whether setting the fragment also marks bindings dirty.
     */
    public abstract void setView(@Nullable final LoginFragment p0);
    
    @Nullable
    public LoginFragment getView() {
        return this.mView;
    }
    
    @NonNull
    public static FragmentLoginBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static FragmentLoginBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static FragmentLoginBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static FragmentLoginBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentLoginBinding>inflate(inflater, R.layout.fragment_login, root, attachToRoot, bindingComponent);
    }
    
    @NonNull
    public static FragmentLoginBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final DataBindingComponent bindingComponent) {
        // Passes the layout id rather than inflating and then binding, so DataBindingUtil does the
        // lookup with no parent view.
        return DataBindingUtil.<FragmentLoginBinding>inflate(inflater, R.layout.fragment_login, null, false, bindingComponent);
    }
    
    @NonNull
    public static FragmentLoginBinding bind(@NonNull final View view, @Nullable final DataBindingComponent bindingComponent) {
        // The cast relies on the layout id resolving to a FragmentLoginBinding subclass.
        return (FragmentLoginBinding)bind(bindingComponent, view, R.layout.fragment_login);
    }
}
