/*
 * Declares the binding base for the order-ID screen: four public views from fragment_order_id plus
 * three bindable slots for the fragment, the contract model and the view model. Setters are
 * abstract, so a subclass decides how a new value marks bindings dirty, while getters only return
 * the stored field. Every static inflate and bind overload ends in DataBindingUtil.inflate or
 * ViewDataBinding.bind with R.layout.fragment_order_id. The overloads without a component pass the
 * default component.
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
import android.widget.EditText;
import android.widget.TextView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.orderregistration.OrderIDContract;
import com.meldalio.tv.orderregistration.OrderIDFragment;
import com.meldalio.tv.orderregistration.OrderIDViewModel;
import com.meldalio.tv.view.FixedTextInputLayout;

public abstract class FragmentOrderIdBinding extends ViewDataBinding {

    public final EditText code;
    public final TextView codeDescription;
    public final FixedTextInputLayout codeLayout;
    public final TextView hint;
    @Bindable
    protected OrderIDFragment mView;
    @Bindable
    protected OrderIDContract.Model mModel;
    @Bindable
    protected OrderIDViewModel mViewModel;

    /**
     * localFieldCount is supplied by the subclass and passed straight to ViewDataBinding, which
     * sizes its observed-field tracking from it.
     */
    protected FragmentOrderIdBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, EditText code, TextView codeDescription, FixedTextInputLayout codeLayout, TextView hint) {
        super(bindingComponent, root, localFieldCount);
        this.code = code;
        this.codeDescription = codeDescription;
        this.codeLayout = codeLayout;
        this.hint = hint;
    }

    public abstract void setView(@Nullable OrderIDFragment View);

    @Nullable
    public OrderIDFragment getView() {
        return mView;
    }

    public abstract void setModel(@Nullable OrderIDContract.Model Model);

    @Nullable
    public OrderIDContract.Model getModel() {
        return mModel;
    }

    public abstract void setViewModel(@Nullable OrderIDViewModel ViewModel);

    @Nullable
    public OrderIDViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentOrderIdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload using the process-wide default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentOrderIdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Nullable
    public static FragmentOrderIdBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentOrderIdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentOrderIdBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_order_id, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentOrderIdBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // A null parent with attachToRoot false returns the root view detached, for the caller to
        // attach.
        return (FragmentOrderIdBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_order_id, null, false, bindingComponent);
    }

    @Nullable
    public static FragmentOrderIdBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // bind wraps a view that is already inflated instead of creating one; the result is
        // declared nullable.
        return (FragmentOrderIdBinding) bind(bindingComponent, view, R.layout.fragment_order_id);
    }
}
