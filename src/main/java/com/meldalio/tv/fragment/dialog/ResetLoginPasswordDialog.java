/*
 * Asks for an email address and sends a login-password reset request for it. build supplies the
 * layout and the Cancel and Send buttons. onViewCreated binds the views and checks the email
 * format while the user types. resetPassword validates the input, shows progress and sends a
 * ResetLoginPasswordRequest tagged with TAG, which lets onStop cancel it by that tag. On success
 * the target fragment is notified through OnResetLoginListener and the dialog closes. Errors are
 * shown on the email field.
 */
package com.meldalio.tv.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.meldalio.magiogo.R;
import com.meldalio.tv.api.exception.ServerApiError;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.request.common.ResetLoginPasswordRequest;
import com.meldalio.tv.fragment.parent.ProjectBaseDialogFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.util.Util;
import com.meldalio.tv.view.SimpleTextWatcher;

import eu.inloop.android.util.SL;
import eu.inmite.android.fw.view.ProgressStatusView;

public class ResetLoginPasswordDialog extends ProjectBaseDialogFragment {

    /**
     * The same string serves as the fragment tag in show and as the request tag that onStop
     * cancels.
     */
    public static final String TAG = "passwordResetDialog";
    @Bind(R.id.progress_layout)
    ProgressStatusView mProgressLayout;
    @Bind(R.id.email)
    EditText vEmail;
    @Bind(R.id.emailLayout)
    TextInputLayout emailLayout;
    /**
     * True while a reset request is pending, so further Send clicks are ignored.
     */
    private boolean mIsInProgress;

    /**
     * No arguments are needed. The target fragment must implement OnResetLoginListener to receive
     * the success callback.
     */
    public static void show(@NonNull FragmentActivity activity, @NonNull Fragment targetFragment) {
        ResetLoginPasswordDialog dialog = new ResetLoginPasswordDialog();
        dialog.setTargetFragment(targetFragment, 0);
        dialog.show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bound fields stay null until this call runs, and both the text watcher and
        // resetPassword depend on them.
        ButterKnife.bind(this, view);
        vEmail.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Empty text clears the error, so a message appears only for typed input that
                // fails Util.isValidEmail. For example, "" shows no error while "ab" shows the
                // format error.
                if (!TextUtils.isEmpty(s) && !Util.isValidEmail(vEmail.getText())) {
                    emailLayout.setErrorEnabled(true);
                    emailLayout.setError(getString(R.string.error_email_format));
                } else {
                    emailLayout.setErrorEnabled(false);
                }
            }
        });
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        builder.setTitle(getUpdatableString(R.string.login_reset_title));
        builder.setView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_reset, null));
        builder.setNegativeButton(getUpdatableString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        builder.setPositiveButton(getUpdatableString(R.string.send), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPassword();
            }
        });
        return builder;
    }

    @Override
    public void onStop() {
        // The pending request is cancelled by TAG, so its callbacks do not try to update or
        // dismiss a stopped dialog.
        mIsInProgress = false;
        mProgressLayout.hideProgress();
        SL.get(ApiService.class).cancelRequest(TAG);
        super.onStop();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        // getView() can be null, and the button divider is hidden only when the layout contains
        // it.
        if (getView() != null) {
            View divider = getView().findViewById(R.id.sdl_button_divider);
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
        }
    }

    private void resetPassword() {
        if (mIsInProgress) {
            return;
        }
        // A missing email gets the "required" message and a malformed one gets the format message.
        // Both return before the in-progress flag is set.
        if (TextUtils.isEmpty(vEmail.getText().toString())) {
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getString(R.string.login_error_email_required));
            return;
        } else if(!Util.isValidEmail(vEmail.getText())) {
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getString(R.string.error_email_format));
            return;
        }
        mIsInProgress = true;
        // The dialog background color is applied to the progress view before progress is shown.
        mProgressLayout.setContentBackground(R.color.background_dialog);
        mProgressLayout.showProgress();
        emailLayout.setErrorEnabled(false);
        ResetLoginPasswordRequest request = new ResetLoginPasswordRequest(vEmail.getText().toString(), new ApiService.CallApiListener<BaseResponse>() {

            @Override
            public void onApiCallResponse(BaseResponse response) {
                ((OnResetLoginListener) getTargetFragment()).forgotPasswordReset();
                emailLayout.setErrorEnabled(false);
                dismiss();
            }

            @Override
            public void onApiCallRequestError(ServerApiError e) {
                emailLayout.setErrorEnabled(true);
                emailLayout.setError(e.getErrorMessage());
            }

            @Override
            public void onApiCallConnectionError(ApiService.Error e) {
                emailLayout.setErrorEnabled(true);
                emailLayout.setError(e.getMessage());
            }

            @Override
            public void onFinish() {
                // Clearing the flag and hiding progress here re-enables Send after any outcome
                // reported through onFinish.
                super.onFinish();
                mIsInProgress = false;
                mProgressLayout.hideAll();
            }

        });
        // The tag must equal TAG for the cancelRequest call in onStop to find this request.
        request.setTag(TAG);
        SL.get(ApiService.class).callApi(request);
    }

    public interface OnResetLoginListener {
        void forgotPasswordReset();
    }
}
