// Stand-in for the AndroidViewModel library (eu.inloop:androidviewmodel, not served): only the members this app calls.
package eu.inloop.viewmodel;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * View model kept by the activity's {@link ViewModelProvider} across configuration changes. The
 * view is bound with {@link #onBindView} and released with {@link #clearView} whenever the screen
 * drops its views.
 *
 * @param <T> view interface of the screen
 */
public abstract class AbstractViewModel<T extends IView> {

    @Nullable
    private T mView;
    @Nullable
    private T mEmptyView;

    /**
     * Called once, when the view model is created for its screen.
     *
     * @param savedInstanceState state saved by {@link #onSaveInstanceState} when the screen is
     *                           recreated after its view model was lost, else null
     * @param arguments          arguments of the screen
     */
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable Bundle arguments) {
    }

    @CallSuper
    public void onBindView(@NonNull T view) {
        mView = view;
    }

    @Nullable
    public T getView() {
        return mView;
    }

    /**
     * The bound view, or while there is none an implementation of the view interface that does
     * nothing, so calls need no null check.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public T getViewOptional() {
        if (mView != null) {
            return mView;
        }
        if (mEmptyView == null) {
            final Class<?> viewInterface = ProxyViewHelper.getGenericType(getClass(), IView.class);
            if (viewInterface == null) {
                throw new IllegalStateException("View type of " + getClass().getName() + " cannot be found");
            }
            mEmptyView = (T) ProxyViewHelper.createEmptyView(viewInterface);
        }
        return mEmptyView;
    }

    @CallSuper
    public void clearView() {
        mView = null;
    }

    public void onSaveInstanceState(@NonNull Bundle bundle) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * Called when the view model is removed from its provider for good.
     */
    public void onDestroy() {
    }
}
