/*
 * Shows and edits the account's parental settings. On view creation it loads the configuration,
 * copies its parental block into AppSettingsService and then fills the checkboxes and rating label
 * from those settings. Clicks on the lock and hide-content rows send a SetParentalLockingRequest
 * that carries the current values with one field changed; only after the server responds are the
 * local settings, the checkbox and the cached configuration updated. Turning the lock on first
 * needs a PIN through PasswordDialog under CODE_LOCK_PARENTAL, confirmed in onPasswordAuthorize,
 * while turning it off needs none. Each request goes through executeIfNotLocked.
 */
package com.meldalio.tv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.TutorialActivity;
import com.meldalio.tv.api.model.ParentalLocking;
import com.meldalio.tv.api.model.ParentalRating;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.model.response.ConfigResponse;
import com.meldalio.tv.api.request.common.GetConfigRequest;
import com.meldalio.tv.api.request.common.SetParentalLockingRequest;
import com.meldalio.tv.core.DataLoadStateEnum;
import com.meldalio.tv.core.LoginRequired;
import com.meldalio.tv.fragment.dialog.AbstractChangePinDialog;
import com.meldalio.tv.fragment.dialog.ChangePinDialog;
import com.meldalio.tv.fragment.dialog.ParentalRatingPickerDialog;
import com.meldalio.tv.fragment.dialog.PasswordDialog;
import com.meldalio.tv.fragment.parent.ProjectBaseFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.AppSettingsService;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inmite.android.fw.helper.GAHelper;

import java.util.ArrayList;
import java.util.List;

@LoginRequired
public class ParentalControlFragment extends ProjectBaseFragment implements AbstractChangePinDialog.ChangePasswodDialogCallback {

    /**
     * These views are null until ButterKnife.bind runs in onViewCreated.
     */
    @Bind(R.id.parental_content_rating_current)
    TextView vCurrentRating;

    @Bind(R.id.parental_lock)
    ViewGroup vParentalLockRow;
    @Bind(R.id.parental_lock_checkbox)
    CheckBox vParentalLock;

    @Bind(R.id.parental_hide_content)
    ViewGroup vHideContentRow;
    @Bind(R.id.parental_hide_content_checkbox)
    CheckBox vHideContent;

    /**
     * Last configuration received; it stays null until the first load answers, and until then
     * onContentRatingClicked does nothing.
     */
    private ConfigResponse mConfig;

    /**
     * The entry of the configuration's rating list whose getRatingInt equals the saved rating id,
     * or null when none matches.
     */
    private ParentalRating mCurrentRating;

    /**
     * True only while setData sets vHideContent, so its change listener can tell a programmatic
     * update from a user change and skip the analytics event.
     */
    private boolean mSettingData;

    /**
     * Request code of the PIN prompt opened to turn the lock on; the password callbacks compare
     * against it to tell this prompt from the base class's own prompts.
     */
    private static final int CODE_LOCK_PARENTAL = 100;

    public static ParentalControlFragment newInstance() {
        return new ParentalControlFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return createView(R.layout.fragment_parentalcontrol);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before loadData, because the response handler writes straight into
        // the bound views.
        ButterKnife.bind(this, view);
        initStrings(view);
        showProgress();
        loadData(true);
        AppSettingsService settings = SL.get(AppSettingsService.class);
        if (settings.isTutorialParentalEnabled()) {
            TutorialActivity.call(getActivity(), TutorialActivity.TutorialScreenType.Parental, false);
        }
        // This listener only reports analytics; the setting itself changes through
        // onHideContentClicked. Its setChecked after a successful request does fire an event,
        // because mSettingData is false there.
        vHideContent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mSettingData) {
                    return;
                }
                GAHelper.sendEvent(
                        getString(R.string.ga_category_main),
                        getString(R.string.ga_event_no_rating_hide),
                        isChecked ? "on" : "off", null
                );
            }
        });
    }

    private void initStrings(View rootView){
        setText(rootView, R.id.text_parental_lock, R.string.parental_control_lock);
        setText(rootView, R.id.text_allowed_rating, R.string.parental_control_allowed_rating);
        setText(rootView, R.id.text_hide_content, R.string.parental_control_hide_content);
        setText(rootView, R.id.text_change_pin, R.string.parental_control_change_pin);
    }

    /**
     * Marks the first load as running, then on response records the configuration, resolves
     * mCurrentRating from its rating id, saves that id to the settings and refreshes the screen
     * through setData. An expired response still fills the screen but also shows the top progress
     * indicator.
     */
    private void loadData(boolean allowCache) {
        setFirstLoadStatus(DataLoadStateEnum.STATE_LOADING);
        GetConfigRequest getConfigRequest = new GetConfigRequest(allowCache, new ApiService.CallApiListener<ConfigResponse>() {

            @Override
            public void onApiCallResponse(ConfigResponse response) {
                setFirstLoadStatus(DataLoadStateEnum.STATE_FINISHED);
                hideProgress();
                if (response.isExpiredResponse())
                    showProgressTop();
                mConfig = response;
                mCurrentRating = findRatingById(response.getAllRatings(), mConfig
                        .getParentalSettings().getRating());
                SL.get(AppSettingsService.class).setParentalRating(response.getParentalSettings().getRating());
                setData(response.getParentalSettings());
            }

        });
        getConfigRequest.setTag(getUniqueTag());
        mApi.callApi(getConfigRequest);
    }

    /**
     * Updates only the label and the local settings; no request is sent here. The view may be
     * null, but rating must not be, since its name and id are read.
     */
    public void setCurrentRating(ParentalRating rating) {
        mCurrentRating = rating;
        if(vCurrentRating != null)
        vCurrentRating.setText(rating.getName());
        SL.get(AppSettingsService.class).setParentalRating(mCurrentRating.getRatingInt());
    }

    /**
     * Writes the server values into AppSettingsService first and then reads the checkbox states
     * back from the settings, so the screen shows what was stored rather than the raw response.
     */
    private void setData(ParentalLocking parentalLocking) {
        AppSettingsService settings = SL.get(AppSettingsService.class);
        settings.setParentalPinHash(parentalLocking.getPIH());
        settings.setParentLockStatus(parentalLocking.isEnabled());
        settings.hideContentUnknownRating(parentalLocking.isUnrated());

        if (mCurrentRating != null) {
            vCurrentRating.setText(mCurrentRating.getName());
        }
        vParentalLock.setChecked(settings.isParentalLockLocked());
        // The flag wraps only this setChecked call so that loading data does not count as a user
        // toggle.
        mSettingData = true;
        vHideContent.setChecked(settings.isHideContentUnknownRating());
        mSettingData = false;
        checkParentalLock(false);
    }

    @OnClick (R.id.parental_content_rating)
    public void onContentRatingClicked() {
        // The picker receives a copy of the rating list, so changes made through it leave
        // mConfig's list untouched.
        if (mConfig != null)
            ParentalRatingPickerDialog.show(getActivity(), this, new ArrayList<>(mConfig.getAllRatings()), mCurrentRating);
    }

    /**
     * Unlocking happens immediately without a PIN. Locking opens the PIN prompt unless one with
     * the same code is already showing, so repeated taps do not stack dialogs.
     */
    @OnClick (R.id.parental_lock)
    public void onParentalLockClicked() {
        AppSettingsService settings = SL.get(AppSettingsService.class);
        boolean isLocked = settings.isParentalLockLocked();
        if (isLocked) {
            setParentaLockStatus(false);
        } else if (!PasswordDialog
                .isDialogOpen(getFragmentManager(), CODE_LOCK_PARENTAL)) {
            PasswordDialog.show(getFragmentManager(), this, CODE_LOCK_PARENTAL,
                    SL.get(AppSettingsService.class).getCurrentParentalPinLength());
        }
    }

    @OnClick (R.id.parental_change_pin)
    public void onChangePinClicked() {
        AppSettingsService settings = SL.get(AppSettingsService.class);
        // Request code 0 lets onPasswordChanged and onPasswordChangeCancel tell this dialog apart
        // from the lock prompt.
        ChangePinDialog.show(getFragmentManager(), this, 0, getUpdatableString(R.string.parental_control_change_title),
                settings.getCurrentParentalPinLength(), settings.getRequestedParentalPinLength());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tv_parental, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_program_help) {
            TutorialActivity.call(getActivity(), TutorialActivity.TutorialScreenType.Parental, false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the first load was interrupted; a completed load is not repeated on
        // each resume.
        if (getFirstLoadState() == DataLoadStateEnum.STATE_INTERRUPTED)
            loadData(true);
    }

    /**
     * Sends the inverse of the stored hide-content flag together with the current lock state and
     * rating. For example, stored true sends false, and on success the setting becomes false and
     * the box is unchecked. Until the server answers, nothing local changes.
     */
    @OnClick (R.id.parental_hide_content)
    public void onHideContentClicked() {
        final AppSettingsService settings = SL.get(AppSettingsService.class);
        final boolean original = settings.isHideContentUnknownRating();

        final SetParentalLockingRequest setParentalLockingRequest = new SetParentalLockingRequest(settings
                .isParentalLockLocked(), settings.getParentalRating(), !original,
                new ApiService.CallApiListener<BaseResponse>() {


                    @Override
                    public void onApiCallResponse(BaseResponse response) {
                        hideProgress();
                        // Dropping the cached configuration makes the next loadData(true) fetch
                        // the new settings instead of the values from before this change.
                        mApi.invalidateHttpCacheEnty(GetConfigRequest.getStaticCacheKey(), false);
                        settings.hideContentUnknownRating(!original);
                        if (mCurrentRating != null) settings.setParentalRating(mCurrentRating.getRatingInt());
                        // The response can arrive after the fragment has left its activity, so the
                        // checkbox is only touched while it is still added.
                        if (isAdded()) {
                            vHideContent.setChecked(!original);
                        }
                    }

                    // Re-enables the row that was disabled when the request was sent, so a second
                    // toggle cannot start while one is pending.
                    public void onFinish() {
                        super.onFinish();
                        vHideContentRow.setEnabled(true);
                        vHideContentRow.setClickable(true);
                    }

                });
        // The row is disabled and progress shown only if the request was actually sent; a refused
        // request leaves the row usable.
        if (executeIfNotLocked(setParentalLockingRequest)) {
            showProgressTop();
            vHideContentRow.setEnabled(false);
            vHideContentRow.setClickable(false);
        }
    }

    /**
     * Sends the request only when isParentalLocked is false. Otherwise it logs the request, shows
     * a generic error and returns false, so callers can skip their pending-state UI.
     */
    private boolean executeIfNotLocked(Request request) {
        if (!isParentalLocked()) {
            mApi.callApi(request);
            return true;
        } else {
            LogManager2.e("Trying to execute parent locked request - " + request.toString());
            showError(getUpdatableString(R.string.error_unknown),0);
            return false;
        }
    }

    @Override
    public void onPasswordChangeCancel(int code) {

    }

    /**
     * Only the new hash is kept, in the inherited sCurrentPinHash field; AppSettingsService's
     * stored hash is left as it is.
     */
    @Override
    public void onPasswordChanged(String newPin, String oldPin, String newPinHash, int code) {

        sCurrentPinHash = newPinHash;
    }

    @Override
    public boolean onPasswordAuthorize(String pin, int code) {
        // The base class decides whether the PIN is correct, and its answer is returned unchanged.
        boolean isvalid = super.onPasswordAuthorize(pin, code);

        // Only a correct PIN in the lock prompt turns the lock on; other codes fall through to the
        // base handling.
        if (isvalid && code == CODE_LOCK_PARENTAL) {
            setParentaLockStatus(true);
        }
        return isvalid;
    }

    /**
     * Builds a request with the given lock state while keeping the stored rating and hide-content
     * flag. On success it stores the state, invalidates the cached configuration, sets the
     * checkbox and reports the change. The lock row stays disabled while the request is pending.
     */
    private void setParentaLockStatus(final boolean parentaLockStatus) {
        final AppSettingsService settings = SL.get(AppSettingsService.class);
        SetParentalLockingRequest setParentalLockingRequest = new SetParentalLockingRequest(parentaLockStatus,
                settings.getParentalRating(), settings.isHideContentUnknownRating(), new ApiService.CallApiListener<BaseResponse>() {


            @Override
            public void onApiCallResponse(BaseResponse response) {
                hideProgress();
                settings.setParentLockStatus(parentaLockStatus);
                mApi.invalidateHttpCacheEnty(GetConfigRequest
                        .getStaticCacheKey(), false);
                vParentalLock.setChecked(parentaLockStatus);
                GAHelper.sendEvent(
                        getString(R.string.ga_category_main),
                        getString(R.string.ga_event_parental_lock_change),
                        parentaLockStatus ? "on" : "off", null);
            }

            public void onFinish() {
                super.onFinish();
                vParentalLockRow.setEnabled(true);
                vParentalLockRow.setClickable(true);

            }

        });

        if (executeIfNotLocked(setParentalLockingRequest)) {
            showProgressTop();
            vParentalLockRow.setEnabled(false);
            vParentalLockRow.setClickable(false);
        }
    }

    @Override
    public void onPasswordCancel(int code) {
        // Cancelling the lock prompt leaves the lock checkbox unchecked; cancels for other codes
        // go to the base class.
        if (code == CODE_LOCK_PARENTAL) {
            vParentalLock.setChecked(false);
        } else {
            super.onPasswordCancel(code);
        }
    }

    /**
     * Linear search that returns the first rating with the matching id; a null list or no match
     * gives null.
     */
    private ParentalRating findRatingById(List<ParentalRating> ratings, int id) {
        if (ratings != null) {
            for (ParentalRating rating : ratings) {
                if (rating.getRatingInt() == id) {
                    return rating;
                }
            }
        }
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(getUpdatableString(R.string.title_parentalcontrols));
    }

    @Override
    public boolean onBackPressed(boolean fromActionBar) {
        lock();
        return super.onBackPressed(fromActionBar);
    }

    @Override
    protected String getGAViewString() {
        return getString(R.string.ga_view_settings_parental);
    }

}
