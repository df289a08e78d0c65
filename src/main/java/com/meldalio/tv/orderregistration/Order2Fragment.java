/*
 * Shows the second order step and owns the support-call confirmation. The binding receives this
 * fragment as its view, so the layout can trigger onCallSupportClick. The dialog is shown with
 * this fragment as target and REQUEST_CALL as its code, and a positive answer comes back through
 * onPositiveButtonClicked, which asks Order2ViewModel to dial.
 */
package com.meldalio.tv.orderregistration;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;
import com.meldalio.magiogo.R;
import com.meldalio.magiogo.databinding.FragmentOrder2Binding;
import com.meldalio.tv.core.BaseViewModelFragment;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

public class Order2Fragment extends BaseViewModelFragment<Order2Contract.View, FragmentOrder2Binding, Order2ViewModel> implements Order2Contract.View, IPositiveButtonDialogListener {

    /**
     * Request code that ties the support dialog's answer back to this fragment.
     */
    private static final int REQUEST_CALL = 1;

    public static Order2Fragment newInstance() {
        return new Order2Fragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBinding().setView(this);
        setModelView(this);
    }

    @Nullable
    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_order_2, getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(R.string.title_register_order);
    }

    @Override
    public void onCallSupportClick() {
        SimpleDialogFragment.createBuilder(getActivity(), getFragmentManager())
                .setMessage(R.string.dialog_support)
                .setPositiveButtonText(R.string.dialog_support_positive)
                .setNegativeButtonText(R.string.dialog_support_negative)
                .setTargetFragment(this, REQUEST_CALL)
                .show();
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Only REQUEST_CALL is handled; any other request code is ignored.
        switch (requestCode) {
            case REQUEST_CALL:
                getViewModel().callSupport();
                break;
        }
    }
}
