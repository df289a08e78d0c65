// Stand-in for the AndroidViewModel library (eu.inloop:androidviewmodel, not served): only the members this app calls.
package eu.inloop.viewmodel;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import java.util.UUID;

/**
 * Connects a screen (fragment) to its view model: finds or creates it in the activity's
 * {@link ViewModelProvider}, forwards the lifecycle and inflates the data-binding layout.
 *
 * @param <T> view interface of the screen
 * @param <R> view model class
 */
public class ViewModelHelper<T extends IView, R extends AbstractViewModel<T>> {

    private static final String STATE_SCREEN_ID = "eu.inloop.viewmodel.screen_id";
    /**
     * Id of the data-binding variable viewModel.
     */
    private static final int BR_VIEW_MODEL = 3;

    @Nullable
    private String mScreenId;
    @Nullable
    private R mViewModel;
    @Nullable
    private ViewDataBinding mBinding;
    private boolean mModelRemoved;
    private boolean mStateSaved;

    /**
     * Takes the screen's view model from the activity's provider, or creates it and calls its
     * onCreate(savedInstanceState, arguments). The activity must implement
     * {@link IViewModelProvider}.
     */
    @SuppressWarnings("unchecked")
    public void onCreate(@NonNull Activity activity, @Nullable Bundle savedInstanceState,
                         @Nullable Class<? extends AbstractViewModel<T>> viewModelClass, @Nullable Bundle arguments) {
        final ViewModelProvider provider = getProvider(activity);
        if (savedInstanceState != null && savedInstanceState.getString(STATE_SCREEN_ID) != null) {
            mScreenId = savedInstanceState.getString(STATE_SCREEN_ID);
        } else {
            mScreenId = UUID.randomUUID().toString();
        }
        mModelRemoved = false;
        mStateSaved = false;

        final ViewModelProvider.ViewModelWrapper<T> wrapper = provider.getViewModel(mScreenId, viewModelClass);
        mViewModel = (R) wrapper.viewModel;
        if (wrapper.wasCreated) {
            mViewModel.onCreate(savedInstanceState, arguments);
        }
    }

    /**
     * Binds the view to the view model.
     */
    public void setView(@NonNull T view) {
        getViewModel().onBindView(view);
    }

    /**
     * Inflates the layout of the view's binding config and sets the view model as its variable
     * viewModel. Does nothing when the view has no config or the binding already exists.
     */
    public void performBinding(@NonNull IView bindingView) {
        if (mBinding != null) {
            return;
        }
        final ViewModelBindingConfig config = bindingView.getViewModelBindingConfig();
        if (config == null) {
            return;
        }
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(config.getContext()), config.getLayoutResource(), null, false);
        if (!mBinding.setVariable(BR_VIEW_MODEL, getViewModel())) {
            throw new IllegalArgumentException("Layout " + config.getContext().getResources().getResourceEntryName(config.getLayoutResource())
                    + " has no variable viewModel");
        }
    }

    @Nullable
    public ViewDataBinding getBinding() {
        return mBinding;
    }

    @NonNull
    public R getViewModel() {
        if (mViewModel == null) {
            throw new IllegalStateException("No view model; onCreate() was not called");
        }
        return mViewModel;
    }

    public void onStart() {
        // state saved before an earlier stop no longer stands for the screen
        mStateSaved = false;
        if (mViewModel != null) {
            mViewModel.onStart();
        }
    }

    public void onStop() {
        if (mViewModel != null) {
            mViewModel.onStop();
        }
    }

    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString(STATE_SCREEN_ID, mScreenId);
        if (mViewModel != null) {
            mViewModel.onSaveInstanceState(outState);
            mStateSaved = true;
        }
    }

    /**
     * Releases the view and the binding made for it.
     */
    public void onDestroyView(@NonNull Fragment fragment) {
        if (mViewModel != null) {
            mViewModel.clearView();
        }
        if (mBinding != null) {
            mBinding.unbind();
            mBinding = null;
        }
    }

    /**
     * Removes the view model when the fragment goes away for good: its activity is finishing, or it
     * (or a parent) is being removed without its state having been saved for a later return.
     */
    public void onDestroy(@NonNull Fragment fragment) {
        if (mViewModel == null) {
            return;
        }
        final Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        if (activity.isFinishing() || (isRemoving(fragment) && !mStateSaved)) {
            removeViewModel(activity);
        }
    }

    /**
     * Removes the view model from the activity's provider.
     */
    public void removeViewModel(@NonNull Activity activity) {
        if (mViewModel != null && !mModelRemoved) {
            final ViewModelProvider provider = getProvider(activity);
            provider.remove(mScreenId);
            mModelRemoved = true;
        }
    }

    private static boolean isRemoving(@NonNull Fragment fragment) {
        for (Fragment f = fragment; f != null; f = f.getParentFragment()) {
            if (f.isRemoving()) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    private static ViewModelProvider getProvider(@NonNull Activity activity) {
        final ViewModelProvider provider = ((IViewModelProvider) activity).getViewModelProvider();
        if (provider == null) {
            throw new IllegalStateException("ViewModelProvider of " + activity + " is null");
        }
        return provider;
    }
}
