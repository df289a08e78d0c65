package com.meldalio.tv.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.meldalio.tv.util.Util;

import eu.inloop.android.util.LogManager2;
import eu.inloop.viewmodel.AbstractViewModel;

import org.parceler.Parcels;

/**
 * Base view model carrying a model of type M. The model is restored from saved state or arguments
 * and saved back with Parceler under the key "arg_model".
 */
public abstract class BaseViewModel<V extends MVVM.View, M> extends AbstractViewModel<V> implements MVVM.ViewModel {

    private String mUniqueTag;
    private M model;

    /**
     * This method is called automatically in ViewModel's lifecycle.
     * <p/>
     * Restores the model from the saved instance state or, if there is none, from the arguments.
     * 
     * @param savedInstanceState saved instance state
     * @param arguments arguments passed to the view
     */
    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable Bundle arguments) {
        super.onCreate(savedInstanceState, arguments);
        // Saved state takes precedence over arguments. A model changed after creation therefore
        // survives recreation instead of being reset to the initial argument.
        if (savedInstanceState != null) {
            model = unwrapModel(savedInstanceState);
        } else if (arguments != null) {
            model = unwrapModel(arguments);
        } else {
            // With neither bundle the model stays null, so subclasses must cope with a null
            // getModel().
            LogManager2.w(getClass().getSimpleName(), "No saved instance nor arguments found.");
        }
    }

    @Override
    @CallSuper
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        wrapModel(savedInstanceState, model);
    }

    /**
     * wrapModel and unwrapModel must agree on key and format. Overriding one means overriding the
     * other. Callers building arguments must also use "arg_model" and a Parcels-wrapped value.
     */
    protected void wrapModel(@NonNull Bundle savedInstanceState, @NonNull M model) {
        savedInstanceState.putParcelable("arg_model", Parcels.wrap(model));
    }

    protected M unwrapModel(@NonNull Bundle bundle) {
        return Parcels.unwrap(bundle.<Parcelable>getParcelable("arg_model"));
    }

    /**
     * @return model for this ViewModel
     */
    public final M getModel() {
        return model;
    }

    protected final void setModel(M model) { this.model = model; }

    /**
     * Will return activity that actually belongs to the view. If view is fragment it will return fragment's activity, if
     * view is activity it will return the same activity.
     *
     * @return activity or null if view is not set
     */
    @Nullable
    protected final Activity getActivity() {
        // Returns null for views that are neither a support Fragment nor an Activity, and for a
        // fragment not attached to an activity.
        Activity activity = null;
        if (getView() != null) {
            if (getView() instanceof Fragment) {
                activity = ((Fragment) getView()).getActivity();
            } else if (getView() instanceof Activity) {
                activity = (Activity) getView();
            }
        }
        return activity;
    }

    /**
     * Will return parent fragment of the fragment. If view is fragment and has parent, parent will be returned. If view
     * is Activity or view is Fragment but has no parent then null is returned.
     *
     * @return parent fragment or null if view has not be set or if fragment has no parent or if there is activity
     */
    @SuppressWarnings("ConstantConditions")
    @Nullable
    protected final Fragment getParentFragment() {
        if (getView() != null && !(getView() instanceof Activity) && (getView() instanceof Fragment)) {
            return ((Fragment) getView()).getParentFragment();
        }
        return null;
    }

    /**
     * Will return target fragment of the fragment. If view is fragment and has target, target will be returned. If view
     * is Activity or view is Fragment but has no target then null is returned.
     *
     * @return target fragment or null if view has not be set or if fragment has no target or if there is activity
     */
    @SuppressWarnings("ConstantConditions")
    @Nullable
    protected final Fragment getTargetFragment() {
        if (getView() != null && !(getView() instanceof Activity) && (getView() instanceof Fragment)) {
            return ((Fragment) getView()).getTargetFragment();
        }
        return null;
    }

    /**
     * Created lazily from a random int and fixed for the life of this instance. It is synchronized
     * so concurrent first calls agree on one tag. Random ints can repeat, so two instances may
     * share a tag, and the tag may be negative, e.g. "-42".
     */
    protected final synchronized String getUniqueTag() {
        if (mUniqueTag == null) {
            mUniqueTag = Integer.toString(Util.sRandom.nextInt());
        }
        return mUniqueTag;
    }
}
