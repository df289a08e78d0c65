/*
 * Shows the settings menu: the app version, entries that open favourite channels, devices,
 * parental control, password and language dialogs, and the callbacks those dialogs send back.
 * onStart shows or hides entries by login state and app flavor each time the screen starts. Each
 * click handler sends an analytics event and then opens its screen or dialog. A language change
 * calls the API one request at a time, guarded by mRequestInProgress, and switches the app
 * language only after the server accepts it.
 */
package com.meldalio.tv.fragment;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meldalio.magiogo.BuildConfig;
import com.meldalio.magiogo.R;
import com.meldalio.magiogo.databinding.FragmentMoresettingsBinding;
import com.meldalio.tv.activity.DetailActivity;
import com.meldalio.tv.activity.FavouriteChannelsActivity;
import com.meldalio.tv.analytics.settings.SettingsEvent;
import com.meldalio.tv.analytics.settings.SettingsItemClickEvent;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.request.common.GetConfigRequest;
import com.meldalio.tv.api.request.common.SetCultureRequest;
import com.meldalio.tv.core.ProjectApp;
import com.meldalio.tv.fragment.dialog.AbstractChangePinDialog;
import com.meldalio.tv.fragment.dialog.ChangePasswordDialog;
import com.meldalio.tv.fragment.dialog.ConsentDialog;
import com.meldalio.tv.fragment.dialog.LanguagePickDialog;
import com.meldalio.tv.fragment.dialog.ResetLoginPasswordDialog;
import com.meldalio.tv.fragment.parent.ProjectBaseFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.ConfigService;
import com.meldalio.tv.service.LanguageService;
import com.meldalio.tv.util.AppCrouton;

import eu.inloop.android.util.SL;
import eu.inmite.android.fw.App;
import eu.inmite.android.fw.helper.GAHelper;

public class MoreSettingsFragment extends ProjectBaseFragment implements ChangePasswordDialog.ChangePasswodDialogCallback,
        AbstractChangePinDialog.ChangePasswodDialogCallback, ResetLoginPasswordDialog.OnResetLoginListener,
        ConsentDialog.IConsentDialogListener {

    private static final int REQUEST_CODE_PURCHASE_PIN = 1;

    private FragmentMoresettingsBinding binding;

    /**
     * True from sending a language request until its onFinish runs or the fragment stops; while it
     * is true, further changes are ignored.
     */
    private boolean mRequestInProgress;

    public MoreSettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = createBinding(inflater, R.layout.fragment_moresettings, container, false);
        binding.setView(this);
        return createView(binding.getRoot());
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // Debug builds append ' (debug)' to the version name, so a version name X shows as 'X
        // (debug)'.
        binding.version.setText(getUpdatableString(R.string.version_name, ProjectApp.getAppVersionName() + (App.isDebugBuild() ? " (debug)" : "")));

        // Long-pressing the version shows the API address in use as a short toast; returning true
        // consumes the press.
        binding.version.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String apiUrl = SL.get(ConfigService.class).getApiUrl();
                Toast.makeText(getActivity(), apiUrl, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(getUpdatableString(R.string.title_moresettings));
        // Recomputed on every start so the entries match the current login, for example after
        // logging in on another screen and coming back.
        boolean loggedIn = SL.get(AppSettingsService.class).isLoggedIn();
        boolean digi = BuildConfig.isDigi;

        // Channels and parental control need a login and a non-Digi build; devices and password
        // change need only a login. With no login all four are hidden.
        binding.channels.setVisibility(loggedIn && !digi ? View.VISIBLE : View.GONE);
        binding.devices.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        binding.parentalControl.setVisibility(loggedIn && !digi ? View.VISIBLE : View.GONE);
        binding.passwordChange.setVisibility(loggedIn ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the flag here means a language change is accepted again after the screen
        // returns, even if an earlier request has not reached onFinish.
        mRequestInProgress = false;
    }

    @Override
    public void onPasswordChangeCancel(int requestCode) {

    }

    @Override
    public void onPasswordChanged(String newPassword, String oldPassword, String newPasswordHash, int requestCode) {
    }

    /**
     * Only this callback confirms a password change to the user; the other overload and the cancel
     * callback do nothing here.
     */
    @Override
    public void onPasswordChanged(int requestCode) {
        AppCrouton.confirm(getActivity(), getUpdatableString(R.string.more_settings_password_changed));
    }

    @Override
    protected String getGAViewString() {
        return getString(R.string.ga_view_settings_more);
    }

    @Override
    public void forgotPasswordReset() {
        AppCrouton.confirm(getActivity(), getUpdatableString(R.string.login_reset_confirmation));
    }

    @Override
    public void onConsentFinished() {

    }

    public void onChannelsClick() {
        GAHelper.sendEvent(new SettingsItemClickEvent("favourite_channel"));
        FavouriteChannelsActivity.call(getActivity(), FavouriteChannelsActivity.newIntent(getActivity()));
    }

    public void onDevicesClick() {
        GAHelper.sendEvent(new SettingsItemClickEvent("my_devices"));
        DetailActivity.call(getActivity(), DevicesFragment.class, null);
    }

    public void onParentalControlClick() {
        GAHelper.sendEvent(new SettingsItemClickEvent("parents_control"));
        DetailActivity.call(getActivity(), ParentalControlFragment.class, null);
    }

    public void onPasswordChangeClick() {
        GAHelper.sendEvent(new SettingsItemClickEvent("password_change"));
        // Request code 0 comes back in the password callbacks above.
        ChangePasswordDialog.show(getFragmentManager(), this, 0);
    }

    public void onForgottenPasswordClick() {
        GAHelper.sendEvent(new SettingsItemClickEvent("password_forget"));
        ResetLoginPasswordDialog.show(getActivity(), this);
    }

    public void onPickLanguageClick() {
        GAHelper.sendEvent(new SettingsItemClickEvent("language_change"));
        LanguagePickDialog.show(getActivity(), this);
    }

    /**
     * Ignores the call while a request is pending. The language is switched locally only in
     * onApiCallResponse, so a failed request leaves the current language as it was.
     */
    public void onLanguageChanged(final String newLanguageCode) {
        if (mRequestInProgress) return;
        showProgressTop();
        mRequestInProgress = true;
        SetCultureRequest setCultureRequest = new SetCultureRequest(newLanguageCode, new ApiService.CallApiListener<BaseResponse>() {
            @Override
            public void onApiCallResponse(BaseResponse response) {
                hideProgress();
                SL.get(LanguageService.class).switchLanguage(newLanguageCode,true);
                Snackbar.make(getView(), R.string.more_settings_language_changed, Snackbar.LENGTH_SHORT).show();
                GAHelper.sendEvent(new SettingsEvent("event_language_changed",null));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish reopens the guard so a later change can be sent.
                mRequestInProgress = false;
            }
        });
        setCultureRequest.setTag(getUniqueTag());
        mApi.callApi(setCultureRequest);
        // Drops the cached config entry right after queuing the request, without waiting for its
        // result, so this happens even if the change fails.
        mApi.invalidateHttpCacheEnty(GetConfigRequest.getStaticCacheKey(), true);
    }

}
