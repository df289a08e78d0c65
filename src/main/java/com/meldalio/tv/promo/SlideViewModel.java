/*
 * Makes sure a slide model exists after creation, using one with a null image URL when the base
 * class provided none. This way getModel returns a model for SlideFragment to bind.
 */
package com.meldalio.tv.promo;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.meldalio.tv.core.BaseViewModel;

public class SlideViewModel extends BaseViewModel<SlideContract.View, SlideContract.Model> implements SlideContract.ViewModel {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable Bundle arguments) {
        super.onCreate(savedInstanceState, arguments);
        if (getModel() == null) setModel(new SlideContract.Model(null));

    }

}
