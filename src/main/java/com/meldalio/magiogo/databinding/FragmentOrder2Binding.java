/*
 * Declares the binding API for the fragment_order_2 layout: an imageView reference plus an
 * Order2Fragment variable and an Order2ViewModel variable, each with an abstract setter and a
 * plain getter. All static inflate and bind factories end in DataBindingUtil or the base bind
 * using the fragment_order_2 layout id, and cast the result to this type. Overloads without a
 * DataBindingComponent pass DataBindingUtil's default component.
 */
package com.meldalio.magiogo.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class FragmentOrder2Binding extends android.databinding.ViewDataBinding {
    // views
    public final android.widget.ImageView imageView;
    // variables
    protected com.meldalio.tv.orderregistration.Order2Fragment mView;
    /**
     * Written by the subclass setters. The getters return whatever was last set, which can be null
     * before any setter runs.
     */
    protected com.meldalio.tv.orderregistration.Order2ViewModel mViewModel;

    /**
     * The subclass finds imageView and passes it in. localFieldCount tells the base class how many
     * observable fields to track.
     */
    protected FragmentOrder2Binding(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
        , android.widget.ImageView imageView
        ) {
        super(bindingComponent, root_, localFieldCount);
        this.imageView = imageView;
    }
    /**
     * Abstract so the concrete binding can record its dirty bit and request a rebind when the
     * fragment changes.
     */
    public abstract void setView(com.meldalio.tv.orderregistration.Order2Fragment View);
    public com.meldalio.tv.orderregistration.Order2Fragment getView() {
        return mView;
    }
    public abstract void setViewModel(com.meldalio.tv.orderregistration.Order2ViewModel ViewModel);
    public com.meldalio.tv.orderregistration.Order2ViewModel getViewModel() {
        return mViewModel;
    }
    public static FragmentOrder2Binding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentOrder2Binding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentOrder2Binding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast holds because DataBindingUtil builds the binding class registered for
     * fragment_order_2. attachToRoot decides whether the inflated view is added to root.
     */
    public static FragmentOrder2Binding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentOrder2Binding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.meldalio.magiogo.R.layout.fragment_order_2, root, attachToRoot, bindingComponent);
    }
    public static FragmentOrder2Binding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, leaving the caller to add the returned
        // root view.
        return (FragmentOrder2Binding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.meldalio.magiogo.R.layout.fragment_order_2, null, false, bindingComponent);
    }
    public static FragmentOrder2Binding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // view must be the root of an inflated fragment_order_2 layout for the lookup and the cast
        // to succeed.
        return (FragmentOrder2Binding)bind(bindingComponent, view, com.meldalio.magiogo.R.layout.fragment_order_2);
    }
}
