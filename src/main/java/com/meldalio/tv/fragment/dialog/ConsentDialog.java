/*
 * Asks the user whether recommendations may be personalized and sends the answer to the server.
 * build inflates and binds the layout, then maps the positive button to callApi(true) and the
 * negative button to callApi(false). onCreateDialog blocks back-press and outside-touch dismissal,
 * so only an answer closes the dialog. After a response the dialog closes and the stored
 * personalization flag decides what follows: if personalization is off, the
 * general-recommendations dialog opens and inherits the target fragment; otherwise an
 * acknowledgement snackbar appears on the target and its onConsentFinished is called.
 */
package com.meldalio.tv.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.meldalio.magiogo.R;
import com.meldalio.tv.api.exception.ServerApiError;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.request.common.GetConfigRequest;
import com.meldalio.tv.api.request.common.SendPersonalRecoConsentRequest;
import com.meldalio.tv.fragment.parent.ProjectBaseDialogFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.AppSettingsService;

import eu.inloop.android.util.SL;
import eu.inmite.android.fw.view.ProgressStatusView;

public class ConsentDialog extends ProjectBaseDialogFragment {

    /**
     * Implemented by the target fragment and called when the consent flow ends, either from this
     * dialog or from the general-recommendations dialog.
     */
    public interface IConsentDialogListener {
        void onConsentFinished();
    }

    @Bind(R.id.progress_layout)
    ProgressStatusView vProgressView;
    @Bind(R.id.reco_dialog_consent_message)
    TextView vConsentMessage;
    /**
     * Set before a request is sent and cleared in onFinish; while it is true, further button
     * presses do nothing.
     */
    private boolean mRequestInProgress;

    public static ConsentDialog newInstance() {
        return new ConsentDialog();
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_consent, null, false);
        // Binding must come before initStrings and the progress-view call below, because both use
        // the bound fields.
        ButterKnife.bind(this, view);

        initStrings(view);
        vProgressView.setContentBackground(view.getDrawingCacheBackgroundColor());

        builder.setView(view);
        builder.setPositiveButton(getUpdatableString(R.string.reco_consent_positive),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callApi(true);
            }
        });
        builder.setNegativeButton(getUpdatableString(R.string.reco_consent_negative),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callApi(false);
            }
        });

        return builder;
    }

    private void initStrings(@NonNull View view){
        vConsentMessage.setText(getUpdatableString(R.string.reco_consent_message));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;

    }

    private void callApi(final boolean canPersonalize){
        if (!mRequestInProgress) {
            vProgressView.showProgress();
            mRequestInProgress = true;
            // The message is made invisible rather than gone, so it keeps its layout space during
            // the request.
            vConsentMessage.setVisibility(View.INVISIBLE);
            SL.get(ApiService.class).callApi(new SendPersonalRecoConsentRequest(canPersonalize,new ApiService.CallApiListener<BaseResponse>() {
                @Override
                public void onApiCallResponse(BaseResponse response) {
                    // The config cache is cleared on any response, successful or not, before the
                    // stored flag is touched.
                    SL.get(ApiService.class).invalidateHttpCacheEnty(GetConfigRequest.getStaticCacheKey(), false);
                    if(response.isSuccess()) {
                        // Only a successful response changes the stored flag; on failure the
                        // branch below reads the previous value. For example, if the user
                        // declines, the server rejects the call and the flag was already true, the
                        // snackbar branch runs rather than the info dialog.
                        SL.get(AppSettingsService.class).setCanPersonalize(canPersonalize);
                    }
                    // Settings are updated even after the fragment has detached; the UI work below
                    // needs it attached.
                    if (!isAdded()) {
                        return;
                    }
                    dismiss();
                    if(!SL.get(AppSettingsService.class).isCanPersonalize()){
                        ConsentDialogGeneralRecommendations df = ConsentDialogGeneralRecommendations.newInstance();
                        // The target is handed to the follow-up dialog, which calls
                        // onConsentFinished on it, and cleared here so this dismissed dialog keeps
                        // no reference to it.
                        df.setTargetFragment(getTargetFragment(), 0);
                        setTargetFragment(null,0);
                        df.show(getFragmentManager(), "consent-dialog-general-recommendations-info");
                    }
                    else if (getTargetFragment() != null) {
                        // The snackbar is anchored to the target's view, and its text view is
                        // raised to three lines for the acknowledgement message.
                        IConsentDialogListener listener = (IConsentDialogListener) getTargetFragment();
                        Snackbar snackbar = Snackbar.make(getTargetFragment().getView(), getUpdatableString(R.string.reco_consent_acknowledgements), Snackbar.LENGTH_LONG);
                        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                        tv.setMaxLines(3);
                        snackbar.show();

                        listener.onConsentFinished();
                    }
                }

                @Override
                public void onApiCallRequestError(ServerApiError ex) {
                    if (isAdded()) {
                        // On an error the dialog stays open and shows it in the progress view, so
                        // the user can press a button again once onFinish clears the flag.
                        vProgressView.showError(ex.getErrorMessage(),ex.getResultCode());
                    }
                }

                @Override
                public void onApiCallConnectionError(ApiService.Error ex) {
                    if (isAdded()) {
                        // -1 is passed as the result code because a connection error carries none
                        // here.
                        vProgressView.showError(ex.getMessage(),-1);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Clearing the flag in onFinish lets the buttons send a new request once the
                    // call has ended.
                    mRequestInProgress = false;
                }
            }));
        }
    }
}
