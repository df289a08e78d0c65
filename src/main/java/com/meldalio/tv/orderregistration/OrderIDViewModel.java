/*
 * Drives the step where the user picks a mode and enters a code. The Model holds the selected mode
 * and the code in observable fields; it is created in onCreate only if none is set yet. The code
 * is checked against the regex that the selected mode carries. On accept, a valid code sends one
 * analytics event for the mode and asks the parent fragment to open RegisterFragment with that
 * code.
 */
package com.meldalio.tv.orderregistration;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meldalio.tv.analytics.order.OrderEvent;
import com.meldalio.tv.core.BaseViewModel;

import eu.inmite.android.fw.helper.GAHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderIDViewModel extends BaseViewModel<OrderIDContract.View, OrderIDContract.Model> implements OrderIDContract.ViewModel {

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle extras) {
        super.onCreate(savedInstanceState, extras);

        if (getModel() == null) {
            setModel(new OrderIDContract.Model());
        }
    }

    @Override
    public void onBindView(@NonNull OrderIDContract.View view) {
        super.onBindView(view);
        view.onModeChange(getModel().getMode().get());
    }

    @Override
    public void onModeClick(@NonNull OrderIDContract.Mode mode) {
        // Clicking the mode already selected returns early, so the typed code is kept. A real
        // switch clears the code, because each mode has its own pattern.
        if (mode.equals(getModel().getMode().get())) {
            return;
        }
        getModel().getMode().set(mode);
        getModel().getCode().set("");

        // getViewOptional() is used, so no view needs to be bound when the mode changes.
        getViewOptional().onModeChange(mode);

    }

    @Override
    public void onBackClick() {
        if (getParentFragment() != null && getParentFragment() instanceof OrderRegistrationContract.View) {
            ((OrderRegistrationContract.View)getParentFragment()).navigateBack();
        }
    }

    @Override
    public void onAcceptClick() {
        // Nothing happens, not even the error, unless the parent fragment implements
        // OrderRegistrationContract.View, because that parent is what performs navigation.
        if (getParentFragment() != null && getParentFragment() instanceof OrderRegistrationContract.View) {
            if (!isCodeValid()) {
                getViewOptional().showCodeError();
            } else {

                OrderIDContract.Mode mode = getModel().getMode().get();
                if (mode == OrderIDContract.Mode.PAUSAL) {
                    GAHelper.sendEvent(new OrderEvent("event_order_select_happy_fee"));
                } else if (mode == OrderIDContract.Mode.TV) {
                    GAHelper.sendEvent(new OrderEvent("event_order_select_magio_tv"));
                } else {
                    GAHelper.sendEvent(new OrderEvent("event_order_select_magio_go"));
                }


                ((OrderRegistrationContract.View) getParentFragment()).navigate(RegisterFragment.newInstance(getModel().getCode().get()));
            }
        }

    }

    @Override
    public boolean isCodeValid() {
        // A missing mode or an empty or null code fails before any regex is compiled.
        if (getModel().getMode().get() == null || TextUtils.isEmpty(getModel().getCode().get())) {
            return false;
        }

        String pattern = getModel().getMode().get().pattern;

        // Create a Pattern object
        Pattern r = Pattern.compile(pattern);

        // Now create matcher object.
        Matcher m = r.matcher(getModel().getCode().get());
        // matches() requires the whole code to fit the pattern, not just a part of it.
        return m.matches();
    }

}
