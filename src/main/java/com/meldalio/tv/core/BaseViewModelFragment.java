/*
 * Base fragment that pairs a view model with a data-binding layout. onCreate obtains the view
 * model through a ViewModelHelper, using getViewModelClass() or the generic type arguments.
 * onCreateView then asks the helper to bind according to getViewModelBindingConfig() and passes
 * the binding root to createView. The remaining lifecycle callbacks are forwarded to the same
 * helper, and getBinding() exposes the binding typed as B. Subclasses supply a binding config,
 * because the default returns null.
 */
package com.meldalio.tv.core;

import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meldalio.tv.fragment.parent.ProjectBaseFragment;

import eu.inloop.viewmodel.AbstractViewModel;
import eu.inloop.viewmodel.ProxyViewHelper;
import eu.inloop.viewmodel.ViewModelHelper;
import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

public class BaseViewModelFragment<V extends MVVM.View, B extends ViewDataBinding, VM extends BaseViewModel<V, ?>>
        extends ProjectBaseFragment implements MVVM.View {

    /**
     * Holds the view model and its binding for this fragment; all lifecycle forwards and
     * getBinding() read from this one instance.
     */
    @NonNull
    private final ViewModelHelper<V, VM> mViewModelHelper = new ViewModelHelper<>();

    @SuppressWarnings("unchecked")
    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Class<? extends AbstractViewModel<V>> vmClass = getViewModelClass();

        if (vmClass == null) {
            // Reached when no subclass overrides getViewModelClass(); the class is taken from the
            // fragment's generic arguments.
            vmClass = (Class<? extends AbstractViewModel<V>>) ProxyViewHelper.getGenericType(getClass(), AbstractViewModel.class);
        }

        // Must run before onCreateView, because binding there needs the view model this call
        // creates or restores.
        getViewModelHelper().onCreate(getActivity(), savedInstanceState, vmClass, getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding uses this fragment's getViewModelBindingConfig(); if no binding results, the
        // check below stops view creation with IllegalStateException instead of returning a null
        // view.
        getViewModelHelper().performBinding(this);
        ViewDataBinding binding = getViewModelHelper().getBinding();

        if (binding == null) {
            throw new IllegalStateException("Binding cannot be null. Perform binding before calling getBinding()");
        }

        // The binding's root view is passed through createView, and its result becomes the
        // fragment's view.
        return createView(binding.getRoot());
    }

    @CallSuper
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // super first, then the view model's own state is written into the same outState bundle.
        getViewModelHelper().onSaveInstanceState(outState);
    }

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
        getViewModelHelper().onStart();
    }

    @CallSuper
    @Override
    public void onStop() {
        super.onStop();
        getViewModelHelper().onStop();
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        // The helper is told before super.onDestroyView(), so the binding and view model are
        // released while the view still exists.
        getViewModelHelper().onDestroyView(this);
        super.onDestroyView();
    }

    @CallSuper
    @Override
    public void onDestroy() {
        // The view model is handled before the platform finishes destroying the fragment.
        getViewModelHelper().onDestroy(this);
        super.onDestroy();
    }


    /**
     * @return {@link eu.inloop.viewmodel.AbstractViewModel} class of view model
     */
    @Nullable
    public Class<VM> getViewModelClass() {
        return null;
    }

    @NonNull
    public VM getViewModel() {
        return getViewModelHelper().getViewModel();
    }


    /**
     * {@inheritDoc}
     * <p/>
     * Returns null unless overridden.
     */
    @Nullable
    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return null;
    }

    @NonNull
    public ViewModelHelper<V, VM> getViewModelHelper() {
        return mViewModelHelper;
    }

    @Override
    public void removeViewModel() {
        // Uses the current activity; called when the view model for this fragment should be
        // discarded rather than kept.
        mViewModelHelper.removeViewModel(getActivity());
    }

    /**
     * Subclasses call this to link themselves as the view model's view; without it,
     * BaseViewModel.getActivity() and getParentFragment() return null.
     */
    protected void setModelView(@NonNull V view) {
        getViewModelHelper().setView(view);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public B getBinding() {
        try {
            return (B) getViewModelHelper().getBinding();
        } catch (ClassCastException ex) {
            throw new IllegalStateException(
                    "Method getViewModelBindingConfig() has to return same ViewDataBinding type as it is set to base Fragment");
        }
    }

    @Override
    public void showToast(@StringRes int res) {
        // When detached, getActivity() is null and nothing is shown.
        if (getActivity() != null) {
            showToast(getActivity().getString(res));
        }
    }

    @Override
    public void showToast(@NonNull String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

}
