/*
 * Collects the old password and the new one twice, checks the new ones as the user types, and
 * sends a change request to the server. show replaces any earlier dialog under the same
 * request-code tag. build inflates the layout, binds the views, attaches one shared TextWatcher to
 * all three fields and wires the buttons. The OK button calls changePassword, which uses
 * mRequestInProgress and the progress view to allow one request at a time; onFinish and onStop
 * reset that state, and onStop also cancels the request by its tag. Success and cancellation are
 * reported to the target fragment through ChangePasswodDialogCallback.
 */
package com.meldalio.tv.fragment.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.meldalio.magiogo.R;
import com.meldalio.tv.api.exception.ServerApiError;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.request.common.ProfileRequest;
import com.meldalio.tv.fragment.parent.ProjectBaseDialogFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inmite.android.fw.utils.UIUtils;
import eu.inmite.android.fw.utils.ViewUtils;
import eu.inmite.android.fw.view.ProgressStatusView;

/**
 * change the user's password
 */
public class ChangePasswordDialog extends ProjectBaseDialogFragment {

    /**
     * True from sending the request until onFinish or onStop, which blocks a second submission in
     * the meantime.
     */
    private boolean mRequestInProgress = false;

    @Bind(R.id.passwordOld) EditText vPasswordOld;
    @Bind(R.id.password1) EditText vPassword1;
    @Bind(R.id.password2) EditText vPassword2;
    @Bind(R.id.passwordErrorMessage) TextView vErrorMessage;
    @Bind(R.id.progress_layout) ProgressStatusView vProgressLayout;

    public static void show(FragmentManager fragmentManager, Fragment targetFrafment, int requestCode) {
        LogManager2.v("ChangePasswordDialog.show()");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The tag is built from requestCode, e.g. 7 gives "passwordChangeDialog-7". An earlier
        // dialog under that tag is dismissed, so calls do not stack.
        DialogFragment fragment = (DialogFragment) fragmentManager.findFragmentByTag("passwordChangeDialog-" + requestCode);
        if (fragment != null) {
            fragment.dismiss();
        }
        DialogFragment newFragment = new ChangePasswordDialog();
        Bundle args = new Bundle();
        newFragment.setArguments(args);
        newFragment.setTargetFragment(targetFrafment, requestCode);
        newFragment.show(ft, "passwordChangeDialog-" + requestCode);
    }

    public interface ChangePasswodDialogCallback {
        void onPasswordChanged(int requestCode);
        /**
         * onPasswordChanged follows a successful server response, and onPasswordChangeCancel
         * follows a cancelled dialog. Both receive the target request code.
         */
        void onPasswordChangeCancel(int requestCode);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        // Hides the divider above the dialog buttons, but only when the fragment view and the
        // divider both exist.
        if (getView() != null) {
            View divider = getView().findViewById(R.id.sdl_button_divider);
            if (divider != null)
                divider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the dialog is cancelled, e.g. by back press. The negative button calls
        // dismiss(), which does not cancel, so that path sends no callback.
        super.onCancel(dialog);
        if (getTargetFragment() != null && getTargetFragment() instanceof ChangePasswodDialogCallback) {
            ((ChangePasswodDialogCallback)getTargetFragment()).onPasswordChangeCancel(getTargetRequestCode());
        }
    }

    @Override
    protected Builder build(Builder builder) {
        Context context = UIUtils.getDialogThemeContext(getContext());
        builder.setTitle(getUpdatableString(R.string.change_password_title));
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_password_change, null, false);
        ButterKnife.bind(this, view);
        initStrings(view);
        // One watcher serves all three fields, so an edit in any of them re-checks both
        // new-password fields together.
        TextWatcher tw = getTextWatcher();
        vPassword1.addTextChangedListener(tw);
        vPassword2.addTextChangedListener(tw);
        vPasswordOld.addTextChangedListener(tw);
        builder.setView(view);
        builder.setPositiveButton(getUpdatableString(R.string.ok), v -> {
            String p1 = vPassword1.getText().toString();
            String p2 = vPassword2.getText().toString();
            String oldPassword = vPasswordOld.getText().toString();
            // Needs a non-empty old password and two equal, non-empty new passwords. Otherwise the
            // tap does nothing and the dialog stays open.
            if (!TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(p1) && passwordMatch(p1, p2)) {
                changePassword(oldPassword, p1);
            }
        });

        builder.setNegativeButton(getUpdatableString(R.string.cancel), v -> dismiss());

        return builder;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping abandons the request: the spinner is hidden, the flag is cleared so OK works
        // again, and the call is cancelled by the same "changepassword" tag set in changePassword.
        vProgressLayout.hideAll();
        mRequestInProgress = false;
        SL.get(ApiService.class).cancelRequest("changepassword");
    }

    private void initStrings(View view){
        vErrorMessage.setHint(getUpdatableString(R.string.change_password_change_not_match));
        vPasswordOld.setHint(getUpdatableString(R.string.change_password_enter_old));
        vPassword1.setHint(getUpdatableString(R.string.change_password_enter_new));
        vPassword2.setHint(getUpdatableString(R.string.change_password_enter_repeat));
    }

    private void changePassword(String oldPIN, String newPIN) {
        final ApiService api = SL.get(ApiService.class);

        // Taps while a request is pending are ignored.
        if (!mRequestInProgress) {
            vErrorMessage.setVisibility(View.GONE);
            vErrorMessage.setText("");
            vProgressLayout.setContentBackground(R.color.background_dialog);
            vProgressLayout.showProgress();
            mRequestInProgress = true;
            ProfileRequest profileRequest = new ProfileRequest(oldPIN, newPIN, new ApiService.CallApiListener<BaseResponse>() {
                @Override
                public void onApiCallResponse(BaseResponse response) {
                    // Dismisses first, then casts the target to the callback without a type check,
                    // so here the target must implement ChangePasswodDialogCallback.
                    dismiss();
                    ((ChangePasswodDialogCallback)getTargetFragment()).onPasswordChanged(getTargetRequestCode());
                }

                @Override
                public void onApiCallRequestError(ServerApiError e) {
                    super.onApiCallRequestError(e);
                    // A server-side rejection shows the response's error message under the fields
                    // and leaves the dialog open.
                    vErrorMessage.setVisibility(View.VISIBLE);
                    vErrorMessage.setText(e.getErrorMessage());
                }

                @Override
                public void onApiCallConnectionError(ApiService.Error ex) {
                    super.onApiCallConnectionError(ex);
                    vErrorMessage.setVisibility(View.VISIBLE);
                    vErrorMessage.setText(ex.getMessage());
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Hides the progress view and clears the flag, which re-enables OK after
                    // either success or failure.
                    vProgressLayout.hideAll();
                    mRequestInProgress = false;
                }
            });
            // onStop cancels the request through this tag.
            profileRequest.setTag("changepassword");
            api.callApi(profileRequest);
        }
    }

    private boolean passwordMatch(String p1, String p2) {
        // Exact, case-sensitive comparison.
        return p1.equals(p2);
    }

    @Deprecated
    private TextWatcher getTextWatcher() {
        final ConfigService mConfigService = SL.get(ConfigService.class);
        TextWatcher t = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Edits can arrive after the fragment is detached, so the method returns before
                // touching views or string resources.
                if (!isAdded()) return;

                // Every edit clears the old-password icon and hides the error before the new state
                // is worked out.
                ViewUtils.setCompoundDrawables(vPasswordOld, 0, 0, 0, 0);
                vErrorMessage.setVisibility(View.GONE);
                if (vPassword1.length() > 0) {
                    // The minimum length comes from ConfigService.
                    boolean password1TooShort = vPassword1.length() < mConfigService.getMinimumPasswordLength();
                    boolean password1Fail = password1TooShort;

                    ViewUtils.setCompoundDrawables(vPassword1, 0,0, password1Fail ? R.drawable.ic_error : R.drawable.ic_done, 0);
                    if (vPassword2.length() < vPassword1.length() || vPassword2.length() <= 0) {
                        ViewUtils.setCompoundDrawables(vPassword2, 0,0,0,0);
                    }
                    // A mismatch counts only once the confirmation has text, so no mismatch error
                    // shows while the first field is being typed.
                    boolean passwordsDoNotMatch = ((vPassword2.length() > 0) && (!vPassword1.getText().toString().equals(vPassword2.getText().toString())));

                    String errorText;

                    // Example with minimum 6: new "abc" and an empty confirmation is too short, so
                    // the too-short message shows and the confirmation gets no icon. New "abcdef"
                    // with confirmation "abcdeg" shows the mismatch message and an error icon on
                    // the confirmation. When both checks fail, the mismatch message is the one
                    // shown.
                    if (!password1Fail && !passwordsDoNotMatch) {
                        vErrorMessage.setVisibility(View.GONE);
                        if (vPassword2.length() > 0) {
                            ViewUtils.setCompoundDrawables(vPassword2, 0, 0, R.drawable.ic_done, 0);
                        } else {
                            ViewUtils.setCompoundDrawables(vPassword2, 0,0,0,0);
                        }
                    } else {
                        if (passwordsDoNotMatch) {
                            errorText = getUpdatableString(R.string.change_password_change_not_match);
                        } else {
                            errorText = getUpdatableString(R.string.change_password_too_short);
                        }
                        vErrorMessage.setText(errorText);
                        vErrorMessage.setVisibility(View.VISIBLE);
                        if (vPassword2.length() > 0) {
                            ViewUtils.setCompoundDrawables(vPassword2, 0,0,R.drawable.ic_error, 0);
                        } else {
                            ViewUtils.setCompoundDrawables(vPassword2, 0,0,0,0);
                        }
                    }
                } else {
                    // An empty new password clears its icon and hides any error, whatever the
                    // confirmation holds.
                    ViewUtils.setCompoundDrawables(vPassword1, 0,0,0,0);
                    vErrorMessage.setVisibility(View.GONE);
                }
            }
        };
        return t;
    }
}
