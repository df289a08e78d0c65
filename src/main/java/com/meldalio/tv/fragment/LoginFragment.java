/*
 * Shows the login form, checks the password while the user types, and sends a login request whose
 * result decides where the user goes next. onViewCreated binds the clicks through ButterKnife and
 * attaches one watcher to both fields. login() calls ProjectApp's logout, shows progress and calls
 * the API. A successful response is stored in AppSettingsService and broadcast as msg_login; then
 * either a consent dialog opens or proceedAfterLogin runs at once, and the dialog's
 * onConsentFinished leads to the same method. Rejected credentials clear the stored login and show
 * an error.
 */
package com.meldalio.tv.fragment;

import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.meldalio.magiogo.BuildConfig;
import com.meldalio.magiogo.R;
import com.meldalio.magiogo.databinding.FragmentLoginBinding;
import com.meldalio.tv.activity.DetailActivity;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.activity.ProjectBaseActivity;
import com.meldalio.tv.api.exception.ServerApiError;
import com.meldalio.tv.api.model.response.LoginResponse;
import com.meldalio.tv.api.request.common.LoginRequest;
import com.meldalio.tv.core.ProjectApp;
import com.meldalio.tv.fragment.dialog.ConsentDialog;
import com.meldalio.tv.fragment.dialog.ResetLoginPasswordDialog;
import com.meldalio.tv.fragment.parent.ProjectBaseFragment;
import com.meldalio.tv.orderregistration.OrderRegistrationFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.util.AppCrouton;
import com.meldalio.tv.view.SimpleTextWatcher;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inloop.android.util.services.GlobalMessageService;
import eu.inmite.android.fw.App;
import eu.inmite.android.fw.helper.GAHelper;

public class LoginFragment extends ProjectBaseFragment implements ResetLoginPasswordDialog.OnResetLoginListener, ConsentDialog.IConsentDialogListener {

    private static final String ARG_FRAGMENT = "fragment";

    private static final String ARG_BOOLEAN_MANUAL_OPENNED = "ARG_BOOLEAN_MANUAL_OPENNED";

    private static final int MIN_CHAR_COUNT = 6;

    private static final int MIN_DIGIT_COUNT = 2;

    private FragmentLoginBinding binding;

    /**
     * Use this rather than the constructor: proceedAfterLogin reads the manual-open flag from the
     * arguments and would fail on a fragment without them.
     */
    public static final LoginFragment newInstance(String fragmentToOpenAfter, boolean manualOpennedLogin) {
        LoginFragment f = new LoginFragment();
        f.setArguments(LoginFragment.getBundle(fragmentToOpenAfter, manualOpennedLogin));
        return f;
    }

    /**
     * Builds the arguments that newInstance attaches, holding the fragment name passed in and
     * whether the user opened login by hand.
     */
    public static Bundle getBundle(String fragmentToOpenAfter, boolean manualOpennedLogin) {
        Bundle args = new Bundle();
        args.putString(ARG_FRAGMENT, fragmentToOpenAfter);
        args.putBoolean(ARG_BOOLEAN_MANUAL_OPENNED, manualOpennedLogin);
        return args;
    }

    /**
     * The framework recreates fragments through this no-argument constructor, so it must stay
     * public and empty; state goes through the arguments.
     */
    public LoginFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = createBinding(inflater, R.layout.fragment_login, container, false);
        // Gives the layout's data binding a reference to this fragment.
        binding.setView(this);
        return createView(binding.getRoot());
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Finds the generated view binder and attaches the debounced click listeners for login,
        // forgotten password and registration.
        ButterKnife.bind(this, v);
        initStrings(v);

        // One watcher serves both fields because the result depends on the login text too: a
        // password equal to the login becomes invalid when either field changes.
        TextWatcher passwordWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (isPasswordValid()) {
                    binding.passwordLayout.setErrorEnabled(false);
                } else {
                    binding.passwordLayout.setErrorEnabled(true);
                    binding.passwordLayout.setError(getString(R.string.error_password_format));
                    DrawableCompat.clearColorFilter(binding.password.getBackground());
                }
            }
        };

        binding.login.addTextChangedListener(passwordWatcher);
        binding.password.addTextChangedListener(passwordWatcher);

        // Prefilling happens after the watchers are added, so the filled password is checked at
        // once.
        if (App.isIDEBuild()) {
            binding.login.setText("demo_user2");
            binding.password.setText("PLACEHOLDER_PASSWORD");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(R.string.title_login);
    }

    @OnClick(R.id.btnLogin)
    public void login() {
        // With either field empty the tap does nothing and no message is shown.
        if (binding.login.getText().length() > 0 && binding.password.getText().length() > 0) {
            hideKeyboard();
            ((ProjectApp) ProjectApp.getInstance()).logout(false);
            showProgressWithContent(getUpdatableString(R.string.logging_in));
            // The name is captured now so the stored login matches what was sent, even if the
            // field is edited while the request runs.
            final String loginName = binding.login.getText().toString();
            LoginRequest loginRequest = new LoginRequest(binding.login.getText().toString(),
                    binding.password.getText().toString(), binding.remember.isChecked(),
                    new ApiService.CallApiListener<LoginResponse>() {
                        @Override
                        public void onApiCallResponse(LoginResponse response) {
                            successfulLogin(response, loginName);
                        }

                        @Override
                        public void onApiCallRequestError(ServerApiError e) {
                            // Only this error code counts as wrong credentials; any other error
                            // goes to the listener's default handling.
                            if ("INVALID_CREDENTIALS".equals(e.getErrorCode())) {
                                badCredentials();
                            } else {
                                super.onApiCallRequestError(e);
                            }
                        }
                    });
            loginRequest.setTag(getUniqueTag());
            SL.get(ApiService.class).callApi(loginRequest);
        }
    }

    private void initStrings(View v) {
        setText(v, R.id.btnLogin, R.string.login_action);
        binding.remember.setText(getUpdatableString(R.string.login_remember));
        binding.loginNoAccount.setText(getUpdatableString(BuildConfig.isDigi ? R.string.login_no_account_title_digi : R.string.login_register));
    }

    @OnClick(R.id.forgot_password)
    public void forgotPassword() {
        ResetLoginPasswordDialog.show(getActivity(), this);
    }

    @OnClick(R.id.register)
    public void onRegisterClicked() {
        if (BuildConfig.isDigi) {
            DetailActivity.call(getActivity(), RegisterDigiWebFragment.class, null);
        } else {
            DetailActivity.call(getActivity(), OrderRegistrationFragment.class, null);
        }
    }

    @Override
    public void forgotPasswordReset() {
        AppCrouton.confirm(getActivity(), getUpdatableString(R.string.login_reset_confirmation));
    }

    /**
     * Passing null clears any login saved earlier, so a failed attempt leaves no authenticated
     * name behind.
     */
    private void badCredentials() {
        SL.get(AppSettingsService.class).setAuthenticatedLogin(null);
        showError(getUpdatableString(R.string.login_bad), 0);
        GAHelper.sendEvent(getString(R.string.ga_category_main), getString(R.string.ga_event_login_failed), null, null);
    }

    /**
     * Settings are written and msg_login is sent before progress is hidden and navigation starts,
     * so listeners see the new login first. Parental settings are applied only when both the
     * config and its parental part are present; otherwise the earlier values stay and an error is
     * logged.
     */
    private void successfulLogin(LoginResponse response, String loginName) {
        GAHelper.sendEvent(getString(R.string.ga_category_main), getString(R.string.ga_event_login_success), null, null);

        AppSettingsService settingsService = SL.get(AppSettingsService.class);
        settingsService.setAuthenticatedLogin(loginName);
        Crashlytics.setUserIdentifier(loginName);
        if (response.getConfig() != null && response.getConfig().getParentalSettings() != null) {
            settingsService.setParentalPinHash(response.getConfig().getParentalSettings().getPIH());
            settingsService.setParentalRating(response.getConfig().getParentalSettings().getRating());
            settingsService.setParentLockStatus(response.getConfig().getParentalSettings().isEnabled());
            settingsService.hideContentUnknownRating(response.getConfig().getParentalSettings().isUnrated());
        } else {
            LogManager2.e("login getConfig or getParentalSettings returned null, ignoring");
        }
        // consent given earlier, on this device or another, comes with the config
        if (response.getConfig() != null && response.getConfig().getReco() != null) {
            settingsService.setCanPersonalize(response.getConfig().getReco().isCanPersonalize());
        }

        SL.get(GlobalMessageService.class).sendEmptyMessage(R.id.msg_login);

        hideProgress();

        // When the server asks for consent, navigation waits for the dialog, which reports back
        // through onConsentFinished because this fragment is set as its target.
        if (response.getConfig() != null && response.getConfig().getReco() != null && response.getConfig().getReco().isAskForPersonalConsent()) {
            // The tag check stops a second dialog from opening while one with this tag is already
            // attached, for example after a repeated login.
            if (getFragmentManager().findFragmentByTag("consent-dialog") == null) {
                ConsentDialog f = ConsentDialog.newInstance();
                f.setTargetFragment(this, 0);
                f.show(getFragmentManager(), "consent-dialog");
            }
        } else {
            proceedAfterLogin();
        }
    }

    /**
     * Chooses where to go after login from the hosting activity and the manual-open argument, then
     * steps back from the login screen. Requires the arguments set by newInstance.
     */
    private void proceedAfterLogin() {
        //check activity type
        final boolean manualOppened = getArguments().getBoolean(ARG_BOOLEAN_MANUAL_OPENNED);
        // A manual open selects the Discover item. Otherwise only the drawer's current selection is
        // refreshed.
        if (getActivity() instanceof MainActivity) {
            // A login inside the order wizard goes on as the order flow's login does in DetailActivity.
            if (getParentFragment() instanceof OrderRegistrationFragment) {
                SL.get(GlobalMessageService.class).sendEmptyMessage(R.id.msg_login_order);
            } else if (!manualOppened){
                ((MainActivity) getActivity()).updateLeftDrawerSelection();
            }else {
                ((MainActivity) getActivity()).selectLeftDrawerItemById(MainActivity.MENU_ITEM_DISCOVER_MAGIO_GO);
            }
        } else if (getActivity() instanceof DetailActivity) {
            // In a DetailActivity the order message is sent before the activity finishes.
            SL.get(GlobalMessageService.class).sendEmptyMessage(R.id.msg_login_order);
            getActivity().finish();
        }
        // This runs after the branches above as well, including after finish() in a
        // DetailActivity, whenever the activity is a ProjectBaseActivity.
        if (getActivity() instanceof ProjectBaseActivity) {
            ((ProjectBaseActivity) getActivity()).goToBackFragment();
        } else {
            LogManager2.w("login call not handled - activity not instance of MainActivity or ProjectBaseActivity");
        }
    }


    @Override
    public void onStop() {
        LogManager2.d("LoginFragment.onStop() - call");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        LogManager2.d("LoginFragment.onStop() - call");
        super.onDestroyView();
    }

    @Override
    protected String getGAViewString() {
        return getString(R.string.ga_view_login);
    }

    /**
     * Called back by the consent dialog, so the navigation held back in successfulLogin continues
     * here.
     */
    @Override
    public void onConsentFinished() {
        proceedAfterLogin();
    }


    /**
     * @return true if the password is empty, or if it contains at least {@link #MIN_DIGIT_COUNT} digits,
     * consists of at least {@link #MIN_CHAR_COUNT} symbols and does not match the login name.
     */

    private boolean isPasswordValid() {
        // Examples: 'abc123' has 3 digits and 6 characters and passes unless the login is also
        // 'abc123'; 'ab12' fails the length check; 'abcdef' fails the digit check; an empty
        // password passes, so no error shows on a blank field.
        int digitsCount = 0;
        for (int i = 0; i < binding.password.length(); i++) {
            if (Character.isDigit(binding.password.getText().charAt(i))) digitsCount++;
        }

        boolean isEmpty = binding.password.getText().length() == 0;

        boolean isMinimumDigitsOk = digitsCount >= MIN_DIGIT_COUNT;
        boolean isMinimumCharsOk = binding.password.getText().length() >= MIN_CHAR_COUNT;
        // TextUtils.equals compares the two texts by content and case, so 'Abc123' differs from
        // 'abc123'.
        boolean differsFromLogin = !TextUtils.equals(binding.password.getText(), binding.login.getText());

        return isEmpty ? true : (isMinimumDigitsOk && isMinimumCharsOk && differsFromLogin);
    }
}
