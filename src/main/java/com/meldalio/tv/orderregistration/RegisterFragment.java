/*
 * Registration form. onViewCreated builds a two-tone title and an agreement sentence whose second
 * and fourth parts are tinted, clickable links, then installs watchers that give live password and
 * email feedback. onRegisterClicked runs checkInput, which combines username, checkbox, password
 * and email checks. On success it sends a RegisterRequest carrying the three fields and the code
 * from newInstance; a response makes the parent OrderRegistrationContract.View navigate to
 * RegistrationDoneFragment, and an error with a message shows a dialog. The watcher and
 * checkPasswordValidity share isPasswordValid.
 */
package com.meldalio.tv.orderregistration;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.meldalio.magiogo.R;
import com.meldalio.tv.analytics.order.OrderEvent;
import com.meldalio.tv.api.exception.ServerApiError;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.request.common.RegisterRequest;
import com.meldalio.tv.fragment.parent.ProjectBaseFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.util.Util;
import com.meldalio.tv.view.SimpleTextWatcher;

import eu.inmite.android.fw.helper.GAHelper;

@Deprecated
public class RegisterFragment extends ProjectBaseFragment {

    /**
     * A password needs at least this many digit characters.
     */
    private static final int MIN_DIGIT_COUNT = 2;
    /**
     * A password also needs at least this many characters in total; for example "abc12" has enough
     * digits but only five characters, so it fails.
     */
    private static final int MIN_CHAR_COUNT = 6;
    @Bind(R.id.username)
    EditText vUsername;
    @Bind(R.id.emailLayout)
    TextInputLayout emailLayout;
    @Bind(R.id.email)
    EditText vEmail;
    @Bind(R.id.password1)
    EditText vPassword1;
    @Bind(R.id.scrollview)
    ScrollView vScrollView;
    @Bind(R.id.agree)
    CheckBox agree;
    @Bind(R.id.agreeText)
    TextView agreeText;
    @Bind(R.id.passwordLayout)
    TextInputLayout passwordLayout;
    @Bind(R.id.title)
    TextView title;
    /**
     * Key under which newInstance stores the code; onRegisterClicked reads it back when building
     * the request.
     */
    private static final String ARG_CODE = "arg_code";

    /**
     * Create the fragment through this factory, because onRegisterClicked reads ARG_CODE from
     * getArguments(), which is null for a fragment built without arguments.
     */
    public static RegisterFragment newInstance(@NonNull String code) {
        RegisterFragment fragment = new RegisterFragment();
        Bundle args = new Bundle(1);
        args.putString(ARG_CODE, code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(R.layout.fragment_register);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before anything below touches title, agreeText or the input fields.
        ButterKnife.bind(this, view);

        String title_1 = getString(R.string.register_title_1);
        String title_2 = getString(R.string.register_title_2);

        SpannableStringBuilder titleStringBuilder = new SpannableStringBuilder()
                .append(title_1).append(title_2);

        // The tint covers only the second part, from title_1.length() to the combined length; with
        // parts "Create " and "account" it spans characters 7 to 14.
        titleStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.telekom_magenta)), title_1.length(), title_1.length() + title_2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        title.setText(titleStringBuilder);

        String text_1 = getString(R.string.register_agree_part_1);
        String text_2 = getString(R.string.register_agree_part_2);
        String text_3 = getString(R.string.register_agree_part_3);
        String text_4 = getString(R.string.register_agree_part_4);
        String text_5 = getString(R.string.register_agree_part_5);

        // The five parts are joined with single spaces, and the spans below are placed by
        // searching this joined text.
        String text = String.format("%s %s %s %s %s", text_1, text_2, text_3, text_4, text_5);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.telekom_magenta)), text.indexOf(text_2), text.indexOf(text_2) + text_2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.telekom_magenta)), text.indexOf(text_4), text.indexOf(text_4) + text_4.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // This clickable span covers the same range as the text_2 tint; the empty updateDrawState
        // stops ClickableSpan from applying its default link colour and underline, so only the
        // tint is shown.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the first fixed page address through Util.openWeb; the same address is
                // also declared as RegistrationContract.Model.AGREEMENT_URL.
                Util.openWeb(getActivity(), "https://www.telekom.sk/osobne/pomoc-a-podpora/dokumenty-a-pravne-informacie/dokumenty-na-stiahnutie/vseobecne-podmienky-pevnej-siete/");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
            }
        }, text.indexOf(text_2), text.indexOf(text_2) + text_2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        builder.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // Opens the second fixed page address; the same address is also declared as
                // RegistrationContract.Model.PRICE_LIST_URL.
                Util.openWeb(getActivity(), "https://www.telekom.sk/osobne/pomoc-a-podpora/dokumenty-a-pravne-informacie/dokumenty-na-stiahnutie/cenniky-sluzieb-pevnej-siete/");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
            }
        }, text.indexOf(text_4), text.indexOf(text_4) + text_4.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        agreeText.setText(builder);

        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, and
        // the links do nothing.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());

        // This watcher is attached to both username and password because validity depends on both:
        // the password must differ from the username. It has three states: an empty password
        // clears the message, a valid one shows the OK text, and anything else shows the format
        // error.
        TextWatcher passwordTextWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(vPassword1.getText())) {

                    passwordLayout.setErrorEnabled(false);
                    // Each branch clears the colour filter that TextInputLayout puts on the field
                    // background in the error state, so the underline keeps its normal colour
                    // while a message is shown.
                    DrawableCompat.clearColorFilter(vPassword1.getBackground());

                } else if (isPasswordValid()) {

                    // The error slot is reused for a success message, restyled with
                    // TextAppearanceOK so it does not look like an error.
                    passwordLayout.setErrorEnabled(true);
                    passwordLayout.setError(getString(R.string.password_format_ok));
                    passwordLayout.setErrorTextAppearance(R.style.TextAppearanceOK);
                    DrawableCompat.clearColorFilter(vPassword1.getBackground());

                } else {

                    passwordLayout.setErrorEnabled(true);
                    passwordLayout.setError(getString(R.string.error_password_format));
                    passwordLayout.setErrorTextAppearance(R.style.TextAppearanceError);
                    DrawableCompat.clearColorFilter(vPassword1.getBackground());

                }
            }
        };

        vUsername.addTextChangedListener(passwordTextWatcher);
        vPassword1.addTextChangedListener(passwordTextWatcher);

        vEmail.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // An empty email field shows no message while typing; a non-empty value that fails
                // Util.isValidEmail shows the format error.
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
    public void onStart() {
        super.onStart();
        setTitle(R.string.register_title);
    }


    @OnClick(R.id.register)
    public void onRegisterClicked() {

        // checkInput runs every check before returning, so the password feedback and the checkbox
        // toast appear together even when several fields are wrong.
        if (checkInput()) {
            //#event_order_click_registration
            GAHelper.sendEvent(new OrderEvent("event_order_click_registration"));

            // Progress is hidden in the response callback and in the error branch that has a
            // message; other errors go to the listener's default handling.
            showProgressTop();
            // The raw text of username, email and password is sent together with the code from the
            // arguments.
            final RegisterRequest registerRequest = new RegisterRequest(vUsername.getText().toString(), vEmail.getText().toString(),
                    vPassword1.getText().toString(), getArguments().getString(ARG_CODE), new ApiService.CallApiListener<BaseResponse>() {
                @Override
                public void onApiCallResponse(BaseResponse response) {
                    hideProgress();
                    // Navigation happens only when the parent implements
                    // OrderRegistrationContract.View; otherwise the response just hides the
                    // progress.
                    if (getParentFragment() != null && getParentFragment() instanceof OrderRegistrationContract.View) {
                        ((OrderRegistrationContract.View) getParentFragment()).navigate(RegistrationDoneFragment.newInstance());
                    }
                }

                @Override
                public void onApiCallRequestError(ServerApiError error) {
                    // An error with a message hides the progress and shows it in a dialog, but
                    // only while the fragment is attached to an activity. The form then scrolls
                    // back to the top.
                    if (error.getErrorMessage() != null) {
                        hideProgress();
                        if (isAdded() && getActivity() != null) {
                            SimpleDialogFragment.createBuilder(getActivity(),
                                    getActivity().getSupportFragmentManager())
                                    .setMessage(error.getErrorMessage())
                                    .setPositiveButtonText(R.string.ok)
                                    .show();
                        }
                        vScrollView.smoothScrollTo(0, 0);
                    } else {
                        // Errors without a message fall back to the listener's default handling.
                        super.onApiCallRequestError(error);
                    }
                }
            });
            // The request is tagged with this fragment's unique tag before mApi sends it.
            registerRequest.setTag(getUniqueTag());
            mApi.callApi(registerRequest);
        }
    }

    @OnClick(R.id.back)
    public void onBackClicked() {
        // Back does nothing unless the parent implements OrderRegistrationContract.View.
        if (getParentFragment() != null && getParentFragment() instanceof OrderRegistrationContract.View) {
            ((OrderRegistrationContract.View) getParentFragment()).navigateBack();
        }

    }

    /**
     * All four checks run without stopping at the first failure, so checkPasswordValidity always
     * refreshes the password message. Only the checkbox failure shows a toast; an empty username
     * or a bad email just makes the result false, with no new message here.
     */
    private boolean checkInput() {

        boolean isCheckInputSuccessful = true;

        if (TextUtils.isEmpty(vUsername.getText())) {
            isCheckInputSuccessful = false;
        }
        if (!agree.isChecked()) {
            isCheckInputSuccessful = false;
            Toast.makeText(getActivity(), R.string.register_error_checkbox, Toast.LENGTH_LONG).show();
        }
        if (!checkPasswordValidity()) {
            isCheckInputSuccessful = false;
        }
        if (!Util.isValidEmail(vEmail.getText())) {
            isCheckInputSuccessful = false;
        }

        return isCheckInputSuccessful;
    }

    /**
     * Unlike the watcher, this has no empty-password branch, so an empty password gets the format
     * error. It returns the same result as isPasswordValid.
     */
    private boolean checkPasswordValidity() {

        boolean valid = true;

        if (isPasswordValid()) {
            passwordLayout.setErrorEnabled(true);
            passwordLayout.setError(getString(R.string.password_format_ok));
            passwordLayout.setErrorTextAppearance(R.style.TextAppearanceOK);
            DrawableCompat.clearColorFilter(vPassword1.getBackground());
        } else {
            passwordLayout.setErrorEnabled(true);
            passwordLayout.setError(getString(R.string.error_password_format));
            passwordLayout.setErrorTextAppearance(R.style.TextAppearanceError);
            DrawableCompat.clearColorFilter(vPassword1.getBackground());
            valid = false;
        }

        return valid;
    }


    /**
     * Counts digits, checks length and compares with the username, and all three must pass. For
     * example "abc123" with username "abc" has 3 digits and 6 characters and differs, so it
     * passes; "abcdef1" has only 1 digit and fails.
     */
    private boolean isPasswordValid() {

        boolean hasEnoughDigits = false;
        int digitsCount = 0;
        for (int i=0; i<vPassword1.length(); i++) {
            char c = vPassword1.getText().charAt(i);
            // Character.isDigit accepts Unicode decimal digits beyond 0 to 9, and these also count
            // toward MIN_DIGIT_COUNT.
            if (Character.isDigit(c)) {
                digitsCount++;
            }
        }
        if (digitsCount >= MIN_DIGIT_COUNT) {
            hasEnoughDigits = true;
        }

        boolean hasEnoughCharacters = false;
        if (vPassword1.getText().length() >= MIN_CHAR_COUNT) {
            hasEnoughCharacters = true;
        }

        boolean isPasswordUsernameDifferent = false;
        // TextUtils.equals compares the characters case-sensitively, so password "Peter12" with
        // username "peter12" counts as different.
        if (!TextUtils.equals(vPassword1.getText(), vUsername.getText())) {
            isPasswordUsernameDifferent = true;
        }

        return hasEnoughDigits && hasEnoughCharacters && isPasswordUsernameDifferent;
    }

}
