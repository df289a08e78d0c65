/*
 * Supplies the about screen's data. onCreate creates a Model only when none is set, so an existing
 * one is kept. onBindView then pushes that model's pages to each view that binds.
 */
package com.meldalio.tv.about;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldalio.tv.core.BaseViewModel;

public class AboutViewModel extends BaseViewModel<AboutContract.View, AboutContract.Model>
        implements AboutContract.ViewModel {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable Bundle arguments) {
        super.onCreate(savedInstanceState, arguments);
        if (getModel() == null) {
            setModel(new AboutContract.Model());
        }
    }

    @Override
    public void onBindView(@NonNull AboutContract.View view) {
        super.onBindView(view);
        view.showPages(getModel().getPages());
    }

}
