/*
 * Shown by the consent dialog when personalization is not stored as allowed. It tells the user
 * that general recommendations apply and then closes the consent flow. It takes over the consent
 * dialog's target fragment; its single button dismisses the dialog and then calls
 * onConsentFinished on that target. Back press and outside touch are blocked, so the button is the
 * only way out.
 */
package com.meldalio.tv.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.meldalio.magiogo.R;
import com.meldalio.tv.fragment.parent.ProjectBaseDialogFragment;

public class ConsentDialogGeneralRecommendations extends ProjectBaseDialogFragment {


    @Bind(R.id.reco_dialog_general_recommendations_message)
    TextView vConsentGeneralRecommendationsMessage;

    public static ConsentDialogGeneralRecommendations newInstance() {
        return new ConsentDialogGeneralRecommendations();
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_consent_general_recommendations, null, false);
        ButterKnife.bind(this, view);

        initStrings(view);

        builder.setView(view);
        builder.setPositiveButton(getUpdatableString(R.string.reco_consent_general_recommendations_ok),new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target fragment handed over by the consent dialog is cast to the consent
                // listener, so it must implement that interface.
                ConsentDialog.IConsentDialogListener listener = (ConsentDialog.IConsentDialogListener) getTargetFragment();
                dismiss();
                listener.onConsentFinished();
            }
        });

        return builder;
    }

    private void initStrings(@NonNull View view){
        vConsentGeneralRecommendationsMessage.setText(getUpdatableString(R.string.reco_consent_general_recommendations_message));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Same non-cancelable setup as the consent dialog, so only the button closes it.
        dialog.setCancelable(false);
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;

    }

}
