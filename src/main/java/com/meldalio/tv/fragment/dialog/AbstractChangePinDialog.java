/*
 * A base dialog for changing a numeric PIN: it asks for the current PIN and for the new one twice,
 * checks them as the user types and, on confirmation, sends a change request that a subclass
 * builds. build inflates the layout, binds the views and sets hints and length limits from the
 * arguments; it also wires one shared TextWatcher and the OK and Cancel buttons. The current PIN
 * is checked through the target fragment, and results come back through the listener from
 * getListener into the subclass's handleSuccess. A flag that changePassword sets and onFinish or
 * onStop clears allows only one request in flight at a time.
 */
package com.meldalio.tv.fragment.dialog;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.avast.android.dialogs.core.BaseDialogFragment;
import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.fragment.parent.ProjectBaseDialogFragment;
import com.meldalio.tv.service.ApiService;

import eu.inloop.android.util.SL;
import eu.inloop.android.util.services.GlobalMessageService;
import eu.inmite.android.fw.view.ProgressStatusView;

public abstract class AbstractChangePinDialog extends ProjectBaseDialogFragment {
    /**
     * These are argument keys: the two lengths set the expected digit counts of the current and
     * new PIN, and the title becomes the dialog title. build reads all three, so the arguments
     * must exist before the dialog is built.
     */
    public static final String ARG_CURRENT_PSWD_LENGTH = "cpswdl";
    public static final String ARG_NEW_PSWD_LENGHT = "newpswdl";
    public static final String ARG_TITLE = "title";
    @Bind(R.id.passwordOld)
    EditText vPasswordOld;
    @Bind(R.id.passwordOldImage)
    ImageView vPasswordOldImage;
    @Bind(R.id.password1)
    EditText vPassword1;
    @Bind(R.id.password2)
    EditText vPassword2;
    @Bind(R.id.passwordErrorMessage)
    TextView vErrorMessage;
    @Bind(R.id.passwordImage1)
    ImageView vPasswordImage1;
    @Bind(R.id.passwordImage2)
    ImageView vPasswordImage2;
    @Bind(R.id.progress_layout)
    ProgressStatusView vProgressLayout;
    /**
     * The defaults of 4 hold only until build runs, because Bundle.getInt returns 0 for a missing
     * key and that 0 overwrites them.
     */
    private int mPasswordNewLength = 4;
    private int mPasswordOldLength = 4;
    /**
     * This flag is true from submission until the request's onFinish or onStop, so repeated OK
     * clicks don't start a second request.
     */
    private boolean mRequestInProgress = false;

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Only a target fragment that implements the callback is told of the cancel, together with
        // its target request code.
        if (getTargetFragment() != null && getTargetFragment() instanceof ChangePasswodDialogCallback) {
            ((ChangePasswodDialogCallback) getTargetFragment()).onPasswordChangeCancel(getTargetRequestCode());
        }
    }

    /**
     * Posts an empty message with the given id to the GlobalMessageService from the service
     * locator. It does so only while the dialog is attached to an activity and the service is
     * registered; otherwise the message is dropped.
     */
    private void sendMessageToGlobalHandler(int messageId) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            GlobalMessageService globalhander = SL.get(GlobalMessageService.class);
            if (globalhander != null) {
                globalhander.sendEmptyMessage(messageId);
            }
        }
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {

        builder.setTitle(getArguments().getString(ARG_TITLE));

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pin_change, null, false);

        ButterKnife.bind(this, view);
        initStrings(view);
        // One watcher serves all three fields, because afterTextChanged re-evaluates the whole
        // form rather than just the field that was edited.
        TextWatcher tw = getTextWatcher();
        vPassword1.addTextChangedListener(tw);
        vPassword2.addTextChangedListener(tw);
        vPasswordOld.addTextChangedListener(tw);

        vPasswordImage1.setVisibility(View.INVISIBLE);
        vPasswordImage2.setVisibility(View.INVISIBLE);
        vPasswordOldImage.setVisibility(View.INVISIBLE);

        mPasswordNewLength = getArguments().getInt(ARG_NEW_PSWD_LENGHT);
        mPasswordOldLength = getArguments().getInt(ARG_CURRENT_PSWD_LENGTH);
        String quantityString;
        // Picks the plural form of the hint: 1 uses the one form, 2 to 4 the few form, and
        // everything else, including 0, the other form. For example, a length of 4 gives the few
        // string formatted with 4, while 6 gives the other string.
        if (mPasswordNewLength == 1) {
            quantityString = getUpdatableString(R.string.pref_password_hint_one);
        } else if (mPasswordNewLength > 1 && mPasswordNewLength < 5) {
            quantityString = getUpdatableString(R.string.pref_password_hint_few);
        } else {
            quantityString = getUpdatableString(R.string.pref_password_hint_other);
        }

        String hint = String.format(quantityString, mPasswordNewLength);

        vPassword1.setHint(hint);
        vPassword2.setHint(hint);

        // Set Old Password Hint
        if (mPasswordOldLength == 1) {
            quantityString = getUpdatableString(R.string.pref_password_hint_one);
        } else if (mPasswordOldLength > 1 && mPasswordOldLength < 5) {
            quantityString = getUpdatableString(R.string.pref_password_hint_few);
        } else {
            quantityString = getUpdatableString(R.string.pref_password_hint_other);
        }

        hint = String.format(quantityString, mPasswordOldLength);

        vPasswordOld.setHint(hint);


        // The LengthFilter stops typing beyond the expected length. The two new-PIN fields share
        // one array, and the old field gets a fresh array because its limit can differ.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(mPasswordNewLength);
        vPassword1.setFilters(filterArray);
        vPassword2.setFilters(filterArray);

        filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(mPasswordOldLength);
        vPasswordOld.setFilters(filterArray);

        builder.setView(view);
        builder.setPositiveButton(getUpdatableString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String p1 = vPassword1.getText().toString();
                String p2 = vPassword2.getText().toString();
                String oldPassword = AbstractChangePinDialog.this.vPasswordOld.getText().toString();


                // A request is sent only when both new entries are equal, contain only digits and
                // have exactly the new length, and the current PIN is accepted; otherwise the
                // click starts no request.
                if (passwordMatch(p1, p2) && isOldPasswordCorrect()) {
                    changePassword(oldPassword, p1);
                }
            }
        });
        builder.setNegativeButton(getUpdatableString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return builder;
    }

    private void initStrings(View view) {
        setText(view, R.id.text_enter_new, R.string.pref_password_enter_new);
        setText(view, R.id.text_repeat, R.string.pref_password_enter_repeat);
        setText(view, R.id.text_enter_old, R.string.pref_password_enter_old);
        vErrorMessage.setText(R.string.pref_password_change_not_match);

    }

    /**
     * Shows the progress overlay over the dialog background and starts the subclass's request.
     * While a request is in flight, further calls are ignored.
     */
    private void changePassword(String oldPIN, String newPIN) {
        ApiService api = SL.get(ApiService.class);
        if (!mRequestInProgress) {
            vProgressLayout.setContentBackground(R.color.background_dialog);
            vProgressLayout.showProgress();
            mRequestInProgress = true;
            api.callApi(getRequest(oldPIN, newPIN));
        }
    }

    /**
     * Subclasses build the concrete request from the entered PINs, which arrive as old then new,
     * the reverse of the order in getListener; changePassword passes the request unchanged to
     * ApiService.callApi.
     */
    protected abstract BaseJsonRequest getRequest(String oldPIN, String newPIN);

    /**
     * Listener that reports success to {@link #handleSuccess} and shows an error in the dialog on failure.
     * */
    protected ApiService.CallApiListener<BaseResponse> getListener(final String newPIN, final String oldPIN) {
        return new ApiService.CallApiListener<BaseResponse>() {
            @Override
            public void onApiCallResponse(BaseResponse msg) {
                // On success the overlay is hidden, the subclass handles the new PIN, and the
                // dialog closes with dismissAllowingStateLoss, which tolerates a response that
                // arrives after the activity has saved its state. isAdded skips the dismiss when
                // the dialog is already detached.
                vProgressLayout.hideAll();
                handleSuccess(newPIN, oldPIN);
                if (isAdded()) dismissAllowingStateLoss();
            }

            @Override
            public void onFail(VolleyError error) {
                super.onFail(error);
                // On failure the text appears inside the progress view and the dialog stays open,
                // so the user can submit again once onFinish has cleared the flag.
                if (isAdded()) {
                    vProgressLayout.showError(getUpdatableString(R.string.parental_control_change_pin_failed), 0);
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The flag is cleared here after either outcome, and that is what allows another
                // submission.
                mRequestInProgress = false;
            }
        };
    }

    protected abstract void handleSuccess(final String newPIN, final String oldPIN);

    /**
     * The two length checks together require the length to equal mPasswordNewLength exactly. With
     * a length of 4, "1234"/"1234" passes, while "123"/"123" and "12a4"/"12a4" fail.
     */
    private boolean passwordMatch(String p1, String p2) {
        return p1.length() >= mPasswordNewLength && p1.length() <= mPasswordNewLength
                && p1.equals(p2) && TextUtils.isDigitsOnly(p1);

    }

    private TextWatcher getTextWatcher() {
        TextWatcher t = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isAdded()) {
                    boolean oldOK = false;
                    // The current PIN is judged only once it has its full length. Until then its
                    // icon is hidden and oldOK stays false, which also skips every new-PIN check
                    // below and leaves their indicators and the message as they last were.
                    if (vPasswordOld.length() == mPasswordOldLength) {
                        oldOK = isOldPasswordCorrect();
                        vPasswordOldImage.setVisibility(View.VISIBLE);
                        vPasswordOldImage.setImageResource(oldOK ? R.drawable.ic_indicator_ok : R.drawable.ic_error);
                        if (!oldOK) {
                            vErrorMessage.setText(R.string.pref_password_old_bad);
                            vErrorMessage.setVisibility(View.VISIBLE);
                        } else {
                            vErrorMessage.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        vPasswordOldImage.setVisibility(View.INVISIBLE);
                    }
                    if (oldOK) {
                        if (vPassword1.length() > 0) {
                            vPasswordImage1.setVisibility(View.VISIBLE);
                            boolean password1TooShort = vPassword1.length() < mPasswordNewLength;
                            boolean password1TooLong = vPassword1.length() > mPasswordNewLength;
                            boolean nonDigits = !TextUtils.isDigitsOnly(vPassword1.getText().toString());
                            boolean password1Fail = password1TooShort || password1TooLong || nonDigits;
                            vPasswordImage1.setImageResource(password1Fail ? R.drawable.ic_error : R.drawable.ic_indicator_ok);
                            // The second icon appears only once the repeat entry is at least as
                            // long as the first, so a partly typed repeat isn't flagged early.
                            if (vPassword2.length() >= vPassword1.length() && vPassword2.length() > 0) {
                                vPasswordImage2.setVisibility(View.VISIBLE);
                            } else {
                                vPasswordImage2.setVisibility(View.INVISIBLE);
                            }
                            // A mismatch is reported only once the repeat field has text. The
                            // error texts rank mismatch first, then non-digits, too long and too
                            // short. For example, with a length of 4, "12" in the first field and
                            // an empty second field give an error icon on the first field and the
                            // too-short message.
                            boolean passwordsDoNotMatch = vPassword2.length() > 0
                                    && !vPassword1.getText().toString().equals(vPassword2.getText().toString());
                            if (password1Fail || passwordsDoNotMatch) {
                                String errorText;
                                if (passwordsDoNotMatch) {
                                    errorText = getUpdatableString(R.string.pref_password_change_not_match);
                                } else if (nonDigits) {
                                    errorText = getUpdatableString(R.string.pref_password_non_digits);
                                } else if (password1TooLong) {
                                    errorText = getUpdatableString(R.string.pref_password_too_long);
                                } else {
                                    errorText = getUpdatableString(R.string.pref_password_too_short);
                                }
                                vErrorMessage.setText(errorText);
                                vErrorMessage.setVisibility(View.VISIBLE);
                                vPasswordImage2.setImageResource(R.drawable.ic_error);
                            } else {
                                vErrorMessage.setVisibility(View.INVISIBLE);
                                vPasswordImage2.setImageResource(R.drawable.ic_indicator_ok);
                            }
                        } else {
                            // Emptying the first field hides its icon and the message, but the
                            // second field's icon keeps its last state.
                            vPasswordImage1.setVisibility(View.INVISIBLE);
                            vErrorMessage.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        };
        return t;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the flag on stop, so a new submission is possible after the dialog returns even
        // if the earlier request never finished.
        vProgressLayout.hideAll();
        mRequestInProgress = false;

    }

    /**
     * Asks the target fragment to authorize the entered current PIN when that fragment implements
     * PasswordDialog.PasswordDialogCallback. With any other target, or no target, every entry
     * counts as correct. The watcher calls this on each change while the PIN has its full length,
     * and the OK handler calls it again.
     */
    protected boolean isOldPasswordCorrect() {
        if (getTargetFragment() != null &&
                getTargetFragment() instanceof PasswordDialog.PasswordDialogCallback) {

            return ((PasswordDialog.PasswordDialogCallback) getTargetFragment())
                    .onPasswordAuthorize(vPasswordOld.getText().toString(), getTargetRequestCode());
        }
        return true;
    }

    /**
     * The target fragment implements this to hear the outcome; onCancel reports
     * onPasswordChangeCancel with the target request code.
     */
    public interface ChangePasswodDialogCallback {
        void onPasswordChanged(String newPin, String oldPin, String newPinHash, int requestCode);

        void onPasswordChangeCancel(int requestCode);
    }
}
