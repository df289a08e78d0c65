/*
 * Base DialogFragment that owns a view model through a ViewModelHelper and forwards each lifecycle
 * callback to it. The view model class comes from getViewModelClass() or, when that returns null,
 * from the fragment's generic type arguments. The helper is created in onCreate, so getViewModel()
 * is usable only after it. Data binding is not supported, progress calls do nothing, and toasts go
 * through the host activity.
 */
package com.meldalio.tv.core;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import eu.inloop.viewmodel.AbstractViewModel;
import eu.inloop.viewmodel.ProxyViewHelper;
import eu.inloop.viewmodel.ViewModelHelper;
import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

public abstract class BaseDialogViewModelFragment<V extends MVVM.View, VM extends BaseViewModel<V, ?>> extends DialogFragment implements MVVM.View {

    
    /**
     * Single link between this fragment and its view model; every lifecycle forward,
     * getViewModel() and setModelView() go through it, so it must never be replaced.
     */
    @NonNull
    private final ViewModelHelper<V, VM> mViewModelHelper = new ViewModelHelper<>();
    
    @CallSuper
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default getViewModelClass() returns null, so normally the class is resolved from the
        // subclass's generic parameters below.
        Class<? extends AbstractViewModel<V>> vmClass = getViewModelClass();

        if (vmClass == null) {
            vmClass = (Class<? extends AbstractViewModel<V>>) ProxyViewHelper.getGenericType(getClass(), AbstractViewModel.class);
        }

        // Saved state and fragment arguments are handed on to the view model;
        // BaseViewModel.onCreate unwraps its model from the saved state first and falls back to
        // the arguments.
        getViewModelHelper().onCreate(getActivity(), savedInstanceState, vmClass, getArguments());
    }
    
    @CallSuper
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // super runs first, then the helper adds the view model's state (for BaseViewModel, the
        // wrapped model under "arg_model") to the same bundle.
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
        // The helper is told before super.onDestroyView(), so the view model is detached while the
        // fragment's view still exists.
        getViewModelHelper().onDestroyView(this);
        super.onDestroyView();
    }
    
    @CallSuper
    @Override
    public void onDestroy() {
        // The helper gets the fragment before the platform destroy runs, in the reverse order of
        // onCreate.
        getViewModelHelper().onDestroy(this);
        super.onDestroy();
    }


    /**
     * Method does nothing by design. It is here because of possible inheriting. If view model class is not
     * specified, predicted value from general parameter is returned.
     * 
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
     * Not supported by this fragment; always throws {@link UnsupportedOperationException}.
     */
    @Nullable
    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        throw new UnsupportedOperationException();
    }
    
    @NonNull
    public ViewModelHelper<V, VM> getViewModelHelper() {
        return mViewModelHelper;
    }
    
    @Override
    public void removeViewModel() {
        mViewModelHelper.removeViewModel(getActivity());
    }
    
    @Override
    public void showToast(@StringRes int res) {
        // When the fragment is detached, getActivity() is null and the toast is silently dropped.
        if (getActivity() != null)  {
            showToast(getActivity().getString(res));
        }
    }
    
    @Override
    public void showToast(@NonNull String message) {
        if (getActivity() != null)  {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showProgress() {
        // do nothing
    }

    @Override
    public void hideProgress() {
        // do nothing
    }

    /**
     * Subclasses call this to attach themselves to the view model; until then the view model has
     * no view, and BaseViewModel.getActivity() returns null.
     */
    protected void setModelView(@NonNull V view) {
        getViewModelHelper().setView(view);
    }
    
}
