/*
 * Shows the last registration page from its layout, with no arguments, and registers itself as its
 * view model's view once the view is created. The screen title is set each time the fragment
 * starts.
 */
package com.meldalio.tv.orderregistration;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.meldalio.magiogo.R;
import com.meldalio.magiogo.databinding.FragmentRegistrationDoneBinding;
import com.meldalio.tv.core.BaseViewModelFragment;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

/**
 * Last step of the registration wizard; its login button goes through the view model to the login
 * screen.
 */
public class RegistrationDoneFragment extends BaseViewModelFragment<RegistrationDoneContract.View, FragmentRegistrationDoneBinding, RegistrationDoneViewModel> implements RegistrationDoneContract.View {

    public static RegistrationDoneFragment newInstance() {
        return new RegistrationDoneFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the base setup is finished before the view model gets
        // this screen.
        setModelView(this);
    }

    @Nullable
    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        // Supplies the layout for the binding, with the hosting activity as context.
        return new ViewModelBindingConfig(R.layout.fragment_registration_done, getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart rather than once, so the title is restored whenever the fragment comes
        // back to the foreground.
        setTitle(R.string.register_title);
    }
}
