/*
 * Collects a purchase PIN, sends it to the server through ApiService and reports success to the
 * target fragment. The PIN field is capped at the length from ConfigService. OK sends a
 * PurchaseDeviceRequest only when the PIN has exactly that length and no request is pending. While
 * a request runs, the progress view covers the content. On success the dialog is dismissed and
 * onDevicePurchased is called if the target implements PurchaseDeviceCallback; server and
 * connection errors are shown in the progress view. mRequestInProgress is cleared in onFinish,
 * which lets OK send again.
 */
package com.meldalio.tv.fragment.dialog;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.exception.ServerApiError;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.request.common.PurchaseDeviceRequest;
import com.meldalio.tv.fragment.parent.ProjectBaseDialogFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;
import eu.inmite.android.fw.utils.UIUtils;
import eu.inmite.android.fw.view.ProgressStatusView;

public class PurchaseDeviceDialog extends ProjectBaseDialogFragment {

    @Bind(R.id.progress_layout)
    ProgressStatusView vProgressLayout;
    @Bind(R.id.purchasePin)
    EditText vPurchasePin;

    /**
     * Blocks double submission; it is set just before callApi and cleared only in the listener's
     * onFinish.
     */
    private boolean mRequestInProgress;

    /**
     * Uses request code 0 and a fixed tag, and creates a new instance on every call.
     */
    public static void show(FragmentActivity activity, Fragment fragment) {
        PurchaseDeviceDialog dialog = new PurchaseDeviceDialog();
        dialog.setTargetFragment(fragment, 0);
        dialog.show(activity.getSupportFragmentManager(), "PurchaseDeviceDialog");
    }

    @Override
    protected Builder build(Builder builder) {
        Context context = UIUtils.getDialogThemeContext(getContext());
        builder.setTitle(getUpdatableString(R.string.title_purchase_device));

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_purchase_device, null, false);
        // Must run before the filter setup below, which uses the bound vPurchasePin.
        ButterKnife.bind(this, view);

        initStrings(view);
        builder.setView(view);
        // Cancel only dismisses; the target fragment is not notified.
        builder.setNegativeButton(getUpdatableString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The filter stops typing at the configured length, so the length check on OK can only
        // fail for shorter input.
        vPurchasePin.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(SL.get(ConfigService.class).getPurchasePinLength())
        });
        builder.setPositiveButton(getUpdatableString(R.string.purchase_device_button), new View.OnClickListener() {
            public void onClick(View v) {
                if (!mRequestInProgress) {
                    String pin = vPurchasePin.getText().toString();
                    // With a configured length of 4, "123" is rejected with the too-short error
                    // and no request is sent, so no progress covers the field.
                    if (pin.length() != SL.get(ConfigService.class).getPurchasePinLength()) {
                        vPurchasePin.setError(getUpdatableString(R.string.pref_password_too_short));
                    } else {
                        vProgressLayout.setContentBackground(R.color.background_dialog);
                        vProgressLayout.showProgress();
                        // Clears an error left by an earlier too-short attempt.
                        vPurchasePin.setError(null);
                        mRequestInProgress = true;
                        SL.get(ApiService.class).callApi(new PurchaseDeviceRequest(pin, new ApiService.CallApiListener<BaseResponse>() {
                            @Override
                            public void onApiCallResponse(BaseResponse response) {
                                dismiss();
                                if (getTargetFragment() instanceof PurchaseDeviceCallback) {
                                    ((PurchaseDeviceCallback) getTargetFragment()).onDevicePurchased();
                                }
                            }

                            @Override
                            public void onApiCallRequestError(ServerApiError e) {
                                // The server's message and result code are shown in place of the
                                // progress, and the dialog stays open for another try.
                                vProgressLayout.showError(e.getErrorMessage(), e.getResultCode());
                            }

                            @Override
                            public void onApiCallConnectionError(ApiService.Error ex) {
                                // A connection error has no server result code, so -1 is passed.
                                vProgressLayout.showError(ex.getMessage(), -1);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                // Clearing the flag here lets OK submit again; until onFinish
                                // runs, OK presses are ignored.
                                mRequestInProgress = false;
                            }
                        }));
                    }
                }
            }
        });

        return builder;
    }

    public interface PurchaseDeviceCallback {
        void onDevicePurchased();
    }

    private void initStrings(View view) {
        // Sets the description text and the PIN hint by view ID through the base class helpers.
        setText(view, R.id.text_purchase, R.string.purchase_device_description);
        setHint(view, R.id.purchasePin, R.string.hint_purchase_pin);
    }
}
