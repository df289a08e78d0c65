/*
 * Abstract binding for fragment_order_1 that exposes one TextView, orderOptions, and holds an
 * Order1ViewModel. Subclasses pass the TextView into the protected constructor and implement
 * setViewModel; getViewModel returns whatever they stored. The inflate and bind helpers all end in
 * DataBindingUtil with the fragment_order_1 layout id. When these are omitted, they add the
 * default component or an unattached null parent.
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
import android.widget.TextView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.orderregistration.Order1ViewModel;

public abstract class FragmentOrder1Binding extends ViewDataBinding {
    public final TextView orderOptions;
    /**
     * Bindable field written by subclasses; null until a model is stored.
     */
    @Bindable
    protected Order1ViewModel mViewModel;
    
    protected FragmentOrder1Binding(final DataBindingComponent bindingComponent, final View root, final int localFieldCount, final TextView orderOptions) {
        super(bindingComponent, root, localFieldCount);
        this.orderOptions = orderOptions;
    }
    
    /**
     * Subclasses decide whether storing the model marks bindings dirty or requests a rebind.
     */
    public abstract void setViewModel(@Nullable final Order1ViewModel p0);
    
    @Nullable
    public Order1ViewModel getViewModel() {
        return this.mViewModel;
    }
    
    @NonNull
    public static FragmentOrder1Binding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static FragmentOrder1Binding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static FragmentOrder1Binding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static FragmentOrder1Binding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentOrder1Binding>inflate(inflater, R.layout.fragment_order_1, root, attachToRoot, bindingComponent);
    }
    
    @NonNull
    public static FragmentOrder1Binding inflate(@NonNull final LayoutInflater inflater, @Nullable final DataBindingComponent bindingComponent) {
        // Null parent and attachToRoot false, so the returned root is not added to any ViewGroup.
        return DataBindingUtil.<FragmentOrder1Binding>inflate(inflater, R.layout.fragment_order_1, null, false, bindingComponent);
    }
    
    @NonNull
    public static FragmentOrder1Binding bind(@NonNull final View view, @Nullable final DataBindingComponent bindingComponent) {
        // The cast holds only if the layout id resolves to a FragmentOrder1Binding subclass for
        // this view.
        return (FragmentOrder1Binding)bind(bindingComponent, view, R.layout.fragment_order_1);
    }
}
