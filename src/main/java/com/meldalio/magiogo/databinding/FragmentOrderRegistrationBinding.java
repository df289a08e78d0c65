/*
 * Declares the binding base for the order registration screen, exposing nine public views from
 * fragment_order_registration: four image and text pairs plus a frame layout. Two bindable slots
 * hold the contract model and the view model, with abstract setters left to a subclass and getters
 * returning the stored fields. Every static inflate and bind overload resolves to
 * R.layout.fragment_order_registration. The overloads without a component use the default
 * component.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.orderregistration.OrderRegistrationContract;
import com.meldalio.tv.orderregistration.OrderRegistrationViewModel;

public abstract class FragmentOrderRegistrationBinding extends ViewDataBinding {

    public final ImageView codeImage;
    public final TextView codeText;
    public final ImageView doneImage;
    public final TextView doneText;
    public final FrameLayout frameLayout;
    public final ImageView orderImage;
    public final TextView orderText;
    public final ImageView registerImage;
    public final TextView registerText;
    /**
     * Only a model and a view model are bindable here; no fragment slot is declared.
     */
    @Bindable
    protected OrderRegistrationContract.Model mModel;
    @Bindable
    protected OrderRegistrationViewModel mViewModel;

    /**
     * The subclass passes in the nine views it found and its own observed-field count, which
     * ViewDataBinding receives unchanged.
     */
    protected FragmentOrderRegistrationBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView codeImage, TextView codeText, ImageView doneImage, TextView doneText, FrameLayout frameLayout, ImageView orderImage, TextView orderText, ImageView registerImage, TextView registerText) {
        super(bindingComponent, root, localFieldCount);
        this.codeImage = codeImage;
        this.codeText = codeText;
        this.doneImage = doneImage;
        this.doneText = doneText;
        this.frameLayout = frameLayout;
        this.orderImage = orderImage;
        this.orderText = orderText;
        this.registerImage = registerImage;
        this.registerText = registerText;
    }

    public abstract void setModel(@Nullable OrderRegistrationContract.Model Model);

    @Nullable
    public OrderRegistrationContract.Model getModel() {
        return mModel;
    }

    public abstract void setViewModel(@Nullable OrderRegistrationViewModel ViewModel);

    @Nullable
    public OrderRegistrationViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentOrderRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Shortcut that supplies the default component to the full inflate overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentOrderRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public static FragmentOrderRegistrationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentOrderRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast relies on fragment_order_registration being bound to a subclass of this type.
        return (FragmentOrderRegistrationBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_order_registration, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentOrderRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, so the caller places the returned root
        // view.
        return (FragmentOrderRegistrationBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_order_registration, null, false, bindingComponent);
    }

    @Nullable
    public static FragmentOrderRegistrationBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Binds to an existing view hierarchy rather than inflating a new one; the result may be
        // null.
        return (FragmentOrderRegistrationBinding) bind(bindingComponent, view, R.layout.fragment_order_registration);
    }
}
