/*
 * Holds the banner model for PromoFragment. onCreate makes sure a model exists, falling back to an
 * empty one when the base class provided none. Each time a view binds, the view model hands that
 * model's banners, which may be null, to showPages.
 */
package com.meldalio.tv.promo;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldalio.tv.core.BaseViewModel;

public class PromoViewModel extends BaseViewModel<PromoContract.View, PromoContract.Model> implements PromoContract.ViewModel {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable Bundle arguments) {
        super.onCreate(savedInstanceState, arguments);
        if (getModel() == null) setModel(new PromoContract.Model());
    }

    @Override
    public void onBindView(@NonNull PromoContract.View view) {
        super.onBindView(view);
        view.showPages(getModel().getBanners());
    }


}
