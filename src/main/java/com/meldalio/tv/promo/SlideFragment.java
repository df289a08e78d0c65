/*
 * Shows one promotional slide. newInstance wraps the image URL in a SlideContract.Model under
 * arg_model. When the view is created, the view model's model is bound to the layout and the
 * fragment registers itself as the view.
 */
package com.meldalio.tv.promo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.meldalio.magiogo.R;
import com.meldalio.magiogo.databinding.FragmentSlideBinding;
import com.meldalio.tv.core.BaseViewModelFragment;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import org.parceler.Parcels;

public class SlideFragment extends BaseViewModelFragment<SlideContract.View, FragmentSlideBinding, SlideViewModel> implements SlideContract.View {

    public static SlideFragment newInstance(@Nullable String imageUrl) {
        SlideFragment fragment = new SlideFragment();

        Bundle args = new Bundle(1);
        args.putParcelable("arg_model", Parcels.wrap(new SlideContract.Model(imageUrl)));

        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_slide, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // SlideViewModel.onCreate supplies a model even when none was provided, but the URL inside
        // that model may be null.
        getBinding().setModel(getViewModel().getModel());
        setModelView(this);
    }


}
