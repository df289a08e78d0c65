package eu.inloop.viewmodel;

import android.support.annotation.Nullable;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

/**
 * Screens hosting a view model; the binding config may be null.
 */
public interface IView {
    /**
     * Returns view model binding config.
     * @return view model binding config
     */
    @Nullable
    ViewModelBindingConfig getViewModelBindingConfig();

    void removeViewModel();
}
