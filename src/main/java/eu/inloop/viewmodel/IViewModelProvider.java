/*
 * Exposes an optional ViewModelProvider, which implementations may return as null.
 */
package eu.inloop.viewmodel;

import android.support.annotation.Nullable;

public interface IViewModelProvider {
    @Nullable
    ViewModelProvider getViewModelProvider();
}
