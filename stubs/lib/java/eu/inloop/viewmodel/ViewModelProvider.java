// Stand-in for the AndroidViewModel library (eu.inloop:androidviewmodel, not served): only the members this app calls.
package eu.inloop.viewmodel;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the view models of one activity's screens by screen id. The activity hands it over a
 * configuration change through onRetainCustomNonConfigurationInstance.
 */
public class ViewModelProvider {

    private final Map<String, AbstractViewModel<? extends IView>> mViewModels = new HashMap<>();

    /**
     * The provider the activity retained before a configuration change, or a new one. Can be called
     * before the activity's super.onCreate.
     */
    @NonNull
    public static ViewModelProvider newInstance(@NonNull FragmentActivity activity) {
        final Object retained = activity.getLastCustomNonConfigurationInstance();
        if (retained instanceof ViewModelProvider) {
            return (ViewModelProvider) retained;
        }
        return new ViewModelProvider();
    }

    /**
     * The view model of the screen, created with the class's no-argument constructor when there
     * is none yet.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public synchronized <T extends IView> ViewModelWrapper<T> getViewModel(@NonNull String screenId,
                                                                         @NonNull Class<? extends AbstractViewModel<T>> viewModelClass) {
        AbstractViewModel<T> viewModel = (AbstractViewModel<T>) mViewModels.get(screenId);
        if (viewModel != null) {
            return new ViewModelWrapper<>(viewModel, false);
        }
        try {
            viewModel = viewModelClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot create " + viewModelClass.getName(), e);
        }
        mViewModels.put(screenId, viewModel);
        return new ViewModelWrapper<>(viewModel, true);
    }

    /**
     * Removes the screen's view model and lets it know through onDestroy.
     */
    public synchronized void remove(@NonNull String screenId) {
        final AbstractViewModel<? extends IView> viewModel = mViewModels.remove(screenId);
        if (viewModel != null) {
            viewModel.onDestroy();
        }
    }

    public synchronized void removeAllViewModels() {
        for (AbstractViewModel<? extends IView> viewModel : mViewModels.values()) {
            viewModel.onDestroy();
        }
        mViewModels.clear();
    }

    public static class ViewModelWrapper<T extends IView> {
        @NonNull
        public final AbstractViewModel<T> viewModel;
        public final boolean wasCreated;

        ViewModelWrapper(@NonNull AbstractViewModel<T> viewModel, boolean wasCreated) {
            this.viewModel = viewModel;
            this.wasCreated = wasCreated;
        }
    }
}
