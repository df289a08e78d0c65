/*
 * Shows a confirmation dialog for renting a video asset and sends the purchase when the user
 * enters a PIN. The static show helper packs the asset id and price into the arguments and
 * attaches a target fragment. build inflates and binds the layout, then wires a Rent button that
 * validates the PIN and sends a PurchaseRequest through ApiService. On success the target fragment
 * gets the purchase expiry and the dialog closes. On a server error an inline message appears.
 * mRequestInProgress blocks repeat submissions from the click until onFinish or onStop.
 */
package com.meldalio.tv.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.meldalio.magiogo.R;
import com.meldalio.tv.api.exception.ServerApiError;
import com.meldalio.tv.api.model.response.PurchaseResponse;
import com.meldalio.tv.api.request.vod.PurchaseRequest;
import com.meldalio.tv.fragment.parent.ProjectBaseDialogFragment;
import com.meldalio.tv.service.ApiService;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inmite.android.fw.view.ProgressStatusView;

public class RentMovieDialog extends ProjectBaseDialogFragment {
    @Bind(R.id.progress_layout)
    ProgressStatusView vProgressLayout;
    @Bind(R.id.description)
    TextView vDescription;
    @Bind(R.id.purchase_pin_enter)
    EditText vPin;
    @Bind(R.id.purchase_pin_error)
    TextView vError;
    /**
     * Set when a purchase request is sent and cleared in onFinish or onStop. While it is true,
     * Rent clicks are ignored.
     */
    private boolean mRequestInProgress;

    /**
     * The target fragment given to show must implement this, because the success callback casts
     * getTargetFragment() to it without a check.
     */
    public static interface PurchaseDialogListener {
        public void onVodPurchased(long purchasedUntil);
    }

    /**
     * The transaction tag includes the price, so a price of 2.99 gives the tag
     * "rentMovieDialog-2.99". The request code passed with the target fragment is always 0.
     */
    public static RentMovieDialog show(FragmentManager fragmentManager, Fragment targetFragment, long assetId, double price) {
        LogManager2.v("PasswordDialog.show()");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        RentMovieDialog dialog = new RentMovieDialog();
        Bundle args = getBundle(assetId, price);
        dialog.setArguments(args);
        dialog.setTargetFragment(targetFragment, 0);
        dialog.show(ft, "rentMovieDialog-" + price);
        return dialog;
    }

    /**
     * The keys "price" and "assetId" must match the ones build and the Rent click handler read
     * back.
     */
    public static Bundle getBundle(long assetId, double price) {
        Bundle args = new Bundle();
        args.putDouble("price", price);
        args.putLong("assetId", assetId);
        return args;
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder initialBuilder) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final View view = inflater.inflate(R.layout.dialog_rent, null, false);
        ButterKnife.bind(this, view);
        // The price from the arguments is formatted into the localized description string.
        vDescription.setText(getUpdatableString(R.string.detail_rent_description, getArguments().getDouble("price")));
        vPin.findViewById(R.id.purchase_pin_enter);
        final TextView txtError = (TextView) view.findViewById(R.id.purchase_pin_error);

        initialBuilder.setView(view);
        initialBuilder.setPositiveButton(getUpdatableString(R.string.detail_rent), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The guard makes a double tap send only one purchase.
                if (mRequestInProgress) {
                    return;
                }
                // An empty PIN only marks the field with an error and sends nothing.
                if (TextUtils.isEmpty(vPin.getText().toString())) {
                    vPin.setError(getUpdatableString(R.string.detail_enter_purchase_pin));

                } else {
                    // Errors from an earlier attempt are cleared before the new request starts.
                    vPin.setError(null);
                    txtError.setVisibility(View.GONE);
                    mRequestInProgress = true;
                    vProgressLayout.showProgress();
                    PurchaseRequest request = new PurchaseRequest(getArguments().getLong("assetId"), vPin.getText().toString(),
                            new ApiService.CallApiListener<PurchaseResponse>() {
                                @Override
                                public void onApiCallResponse(PurchaseResponse response) {
                                    // The expiry value from the response goes to the target
                                    // fragment before the dialog dismisses itself.
                                    vProgressLayout.hideAll();
                                    ((PurchaseDialogListener) getTargetFragment()).onVodPurchased(response.getData().getPurchasedUntil());
                                    vError.setVisibility(View.GONE);
                                    dismiss();
                                }

                                @Override
                                public void onApiCallRequestError(ServerApiError e) {
                                    super.onApiCallRequestError(e);
                                    vProgressLayout.hideAll();
                                    vError.setVisibility(View.VISIBLE);
                                    // The error code is compared ignoring case. "INVALID_PIN"
                                    // shows a localized message, and any other code shows the
                                    // server's own message text.
                                    if ("INVALID_PIN".equalsIgnoreCase(e.getErrorCode())) {
                                        vError.setText(getUpdatableString(R.string.detail_purchase_pin_invalid));
                                    } else {
                                        vError.setText(e.getErrorMessage());
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    // Clearing the flag here lets the user retry after an error.
                                    mRequestInProgress = false;
                                }
                            }
                    );
                    // The request is handed to the ApiService instance returned by SL.get, and the
                    // listener above receives the outcome.
                    SL.get(ApiService.class).callApi(request);
                }
            }
        });

        initialBuilder.setNegativeButton(getUpdatableString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initialBuilder.setTitle(getUpdatableString(R.string.detail_rent_title));

        return initialBuilder;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resetting the flag and hiding progress means the dialog does not stay locked if it is
        // shown again after being stopped.
        mRequestInProgress = false;
        vProgressLayout.hideAll();
    }

}
