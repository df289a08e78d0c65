/*
 * Hosts the order registration flow as child fragments in frameLayout, each added under one shared
 * tag. Every change to the child back stack maps the current child's class to a Tab, stores it in
 * the ViewModel's model, and redraws the four progress indicators. Child steps move forward
 * through navigate and back through navigateBack. On phones the activity is held in portrait while
 * this fragment is started.
 */
package com.meldalio.tv.orderregistration;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.meldalio.magiogo.R;
import com.meldalio.magiogo.databinding.FragmentOrderRegistrationBinding;
import com.meldalio.tv.core.BaseViewModelFragment;

import eu.inloop.android.util.utils.UIUtils;
import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

public class OrderRegistrationFragment extends BaseViewModelFragment<OrderRegistrationContract.View, FragmentOrderRegistrationBinding, OrderRegistrationViewModel> implements OrderRegistrationContract.View {

    /**
     * Every child is added or replaced under this tag, so findFragmentByTag always returns the
     * step currently shown.
     */
    private static String ROOT_FRAGMENT_TAG = "root_fragment";

    public static OrderRegistrationFragment newInstance() {
        return new OrderRegistrationFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the child manager, so only pushes and pops of the registration steps
        // trigger a tab update.
        getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateTab(OrderRegistrationFragment.this);
            }
        });
    }

    /**
     * Order1Fragment and Order2Fragment both map to ORDER, and a missing or unknown child maps to
     * OTHER. Example: navigate(RegisterFragment) commits, the listener fires, the tag resolves to
     * a RegisterFragment, the tab becomes REGISTRATION, and the register indicator is drawn as the
     * current step.
     */
    static void updateTab(OrderRegistrationFragment fragment) {
        Fragment f = fragment.getChildFragmentManager().findFragmentByTag(ROOT_FRAGMENT_TAG);
        if (f == null) {
            fragment.getViewModel().getModel().getTab().set(OrderRegistrationContract.Tab.OTHER);
        } else if (f instanceof Order1Fragment) {
            fragment.getViewModel().getModel().getTab().set(OrderRegistrationContract.Tab.ORDER);
        } else if (f instanceof Order2Fragment) {
            fragment.getViewModel().getModel().getTab().set(OrderRegistrationContract.Tab.ORDER);
        } else if (f instanceof OrderIDFragment) {
            fragment.getViewModel().getModel().getTab().set(OrderRegistrationContract.Tab.CODE);
        } else if (f instanceof RegisterFragment) {
            fragment.getViewModel().getModel().getTab().set(OrderRegistrationContract.Tab.REGISTRATION);
        } else if (f instanceof RegistrationDoneFragment) {
            fragment.getViewModel().getModel().getTab().set(OrderRegistrationContract.Tab.DONE);
        } else {
            fragment.getViewModel().getModel().getTab().set(OrderRegistrationContract.Tab.OTHER);
        }

        // The tab is read back from the model so the view and the model show the same value.
        fragment.onTabChange(fragment.getViewModel().getModel().getTab().get());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBinding().setModel(getViewModel().getModel());

        // Draws the indicators for the tab already in the model, which is ORDER for a new model,
        // before any child transaction runs.
        onTabChange(getViewModel().getModel().getTab().get());

        Fragment f = getChildFragmentManager().findFragmentById(R.id.frameLayout);
        // After recreation the child manager restores the previous child into the container, so
        // the first step is added only when the container is empty, to avoid stacking a second
        // one.
        if (f == null) {
            f = Order1Fragment.newInstance();

            // This first add is not placed on the back stack, so the count stays 0 on the first
            // step and a back press there finishes the activity.
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.frameLayout, f, ROOT_FRAGMENT_TAG)
                    .commit();
        }


        // interlink ViewModel with View
        setModelView(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only phones are locked to portrait, and only while started; onStop releases the lock,
        // and tablets are never changed.
        if (!UIUtils.isTablet(getActivity())) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (!UIUtils.isTablet(getActivity())) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Nullable
    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_order_registration, this.getActivity());
    }

    @Override
    public void navigate(@NonNull Fragment fragment) {
        // Each step goes on the back stack under its class name and replaces the current child
        // under the shared tag, so a later pop restores the previous step and updateTab sees it.
        getChildFragmentManager().beginTransaction()
                .addToBackStack(fragment.getClass().getName())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.frameLayout, fragment, ROOT_FRAGMENT_TAG)
                .commit();
    }

    @Override
    public void navigateBack() {
        // The pop runs synchronously, and the back-stack listener then updates the tab.
        getChildFragmentManager().popBackStackImmediate();
    }

    @Override
    public boolean onBackPressed(boolean fromActionBar) {
        // A system back press, not one from the action bar, on a known step pops one step, or
        // finishes the activity on the first step, and is consumed. Action-bar presses and the
        // OTHER tab go to the base handling.
        if (!fromActionBar && !OrderRegistrationContract.Tab.OTHER.equals(getViewModel().getModel().getTab().get())) {
            if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                navigateBack();
            } else {
                getActivity().finish();
            }
            return true;
        }

        return super.onBackPressed(fromActionBar);
    }

    @Override
    public void onTabChange(OrderRegistrationContract.Tab tab) {
        // Tablets show the current step with the current drawable and do not change the labels.
        // Phones use the active drawable and hide the labels of finished steps. OTHER has no case,
        // so the indicators keep their previous state.
        switch (tab) {
            case ORDER:
                if (UIUtils.isTablet(getActivity())) {
                    getBinding().orderImage.setImageResource(R.drawable.ic_progress_current);
                    getBinding().codeImage.setImageResource(R.drawable.ic_progress_none);
                    getBinding().registerImage.setImageResource(R.drawable.ic_progress_none);
                    getBinding().doneImage.setImageResource(R.drawable.ic_progress_none);
                } else {
                    getBinding().orderImage.setImageResource(R.drawable.ic_progress_active);
                    getBinding().codeImage.setImageResource(R.drawable.ic_progress_none);
                    getBinding().registerImage.setImageResource(R.drawable.ic_progress_none);
                    getBinding().doneImage.setImageResource(R.drawable.ic_progress_none);
                    getBinding().orderText.setVisibility(View.VISIBLE);
                    getBinding().codeText.setVisibility(View.VISIBLE);
                    getBinding().registerText.setVisibility(View.VISIBLE);
                    getBinding().doneText.setVisibility(View.VISIBLE);
                }
                break;

            case CODE:
                if (UIUtils.isTablet(getActivity())) {
                    getBinding().orderImage.setImageResource(R.drawable.ic_progress_done);
                    getBinding().codeImage.setImageResource(R.drawable.ic_progress_current);
                    getBinding().registerImage.setImageResource(R.drawable.ic_progress_none);
                    getBinding().doneImage.setImageResource(R.drawable.ic_progress_none);
                } else {
                    getBinding().orderImage.setImageResource(R.drawable.ic_progress_done);
                    getBinding().codeImage.setImageResource(R.drawable.ic_progress_active);
                    getBinding().registerImage.setImageResource(R.drawable.ic_progress_none);
                    getBinding().doneImage.setImageResource(R.drawable.ic_progress_none);
                    getBinding().orderText.setVisibility(View.GONE);
                    getBinding().codeText.setVisibility(View.VISIBLE);
                    getBinding().registerText.setVisibility(View.VISIBLE);
                    getBinding().doneText.setVisibility(View.VISIBLE);
                }
                break;

            case REGISTRATION:
                if (UIUtils.isTablet(getActivity())) {
                    getBinding().orderImage.setImageResource(R.drawable.ic_progress_done);
                    getBinding().codeImage.setImageResource(R.drawable.ic_progress_done);
                    getBinding().registerImage.setImageResource(R.drawable.ic_progress_current);
                    getBinding().doneImage.setImageResource(R.drawable.ic_progress_none);
                } else {
                    getBinding().orderImage.setImageResource(R.drawable.ic_progress_done);
                    getBinding().codeImage.setImageResource(R.drawable.ic_progress_done);
                    getBinding().registerImage.setImageResource(R.drawable.ic_progress_active);
                    getBinding().doneImage.setImageResource(R.drawable.ic_progress_none);
                    getBinding().orderText.setVisibility(View.GONE);
                    getBinding().codeText.setVisibility(View.GONE);
                    getBinding().registerText.setVisibility(View.VISIBLE);
                    getBinding().doneText.setVisibility(View.VISIBLE);
                }
                break;

            case DONE:
                if (UIUtils.isTablet(getActivity())) {
                    getBinding().orderImage.setImageResource(R.drawable.ic_progress_done);
                    getBinding().codeImage.setImageResource(R.drawable.ic_progress_done);
                    getBinding().registerImage.setImageResource(R.drawable.ic_progress_done);
                    getBinding().doneImage.setImageResource(R.drawable.ic_progress_current);
                } else {
                    getBinding().orderImage.setImageResource(R.drawable.ic_progress_done);
                    getBinding().codeImage.setImageResource(R.drawable.ic_progress_done);
                    getBinding().registerImage.setImageResource(R.drawable.ic_progress_done);
                    getBinding().doneImage.setImageResource(R.drawable.ic_progress_active);
                    getBinding().orderText.setVisibility(View.GONE);
                    getBinding().codeText.setVisibility(View.GONE);
                    getBinding().registerText.setVisibility(View.GONE);
                    getBinding().doneText.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
