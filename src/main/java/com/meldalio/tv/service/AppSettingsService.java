/*
 * Stores app settings in the secured preferences of BaseSecuredSettingsService, including the
 * login token and name, parental lock, PIN hash and rating, language, tutorial flags, record
 * validity, search history and a debug API URL. Each accessor reads or writes a fixed key through
 * getPrefs(), and most are synchronized on this instance so that multi-key reads and writes don't
 * interleave. The lock state, rating and hide-unknown-rating flag are cached in fields after their
 * first read. clearAll resets those caches, and changing the lock state also broadcasts a message
 * through GlobalMessageService.
 */
package com.meldalio.tv.service;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.github.kovmarci86.android.secure.preferences.SecuredEditor;
import com.meldalio.magiogo.BuildConfig;
import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.Token;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inloop.android.util.services.GlobalMessageService;
import eu.inmite.android.fw.services.BaseSecuredSettingsService;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class AppSettingsService extends BaseSecuredSettingsService {

    private static final String CFG_PARENTAL_LOCK_LOCKED = "cfg_parentalLockLocked";
    private static final String CONFIG_DEBUG_API_URL = "cfg_debug_api_url";
    private static final String CONFIG_PROGRAM_LAST_SEARCH = "cfg_config_program_last_search";
    private static final String CONFIG_ABOUT_FIRST = "cfg_about_first";
    private static final String CONFIG_ABOUT_SECOND = "cfg_about_second";
    private static final long DEFAULT_RECORD_VALIDITY = 12960000000L;  // in milliseconds = 150 days
    private static final String CONFIG_FAVOURITE_SET = "cfg_favourite_picked";

    /**
     * Lazy caches in which null means not yet loaded from preferences; they stay in step with
     * storage only when writes go through this class's setters.
     */
    private Boolean mIsParentalLocked = null;
    private Integer mParentalRating = null;

    public AppSettingsService(Context context) {
        super(context);
    }

    /**
     * Same lazy-cache rule as the fields above, for the hide-unknown-rating flag.
     */
    private Boolean mIsHideContentUnknownRating = null;

    @Override
    public void clearAll() {
        // The stored values are wiped first, and the caches are then set to null so the next
        // getter reloads the defaults instead of returning stale values.
        super.clearAll();
        mIsParentalLocked = null;
        mParentalRating = null;
        mIsHideContentUnknownRating = null;
    }

    public void forceCommit() {
        // Commits an edit that holds no changes, synchronously on the calling thread.
        getPrefs().edit().commit();
    }

    public synchronized Token getAccessToken() {
        String pretoken = getPrefs().getString("cfg_pretoken", null);
        // A Token is built only when the pretoken key is present, and its refresh secret and
        // expiration may still be null; otherwise this returns null.
        return pretoken != null ? new Token(pretoken, getPrefs().getString("cfg_refreshSecret", null),
                getPrefs().getString("cfg_tokenExpiration", null)) : null;
    }

    public synchronized void setAccessToken(Token accessToken) {
        // A null token is ignored, so this method cannot clear a stored token. The three keys are
        // written in one edit so they change together.
        if (accessToken != null) {
            getPrefs().edit().putString("cfg_pretoken", accessToken.getPretoken())
                    .putString("cfg_refreshSecret", accessToken.getRefreshSecret())
                    .putString("cfg_tokenExpiration", accessToken.getTokenExpiration()).apply();
        }
    }

    public synchronized String getAuthenticatedLogin() {
        return getPrefs().getString("cfg_authenticatedLogin", null);
    }

    public synchronized void setAuthenticatedLogin(String authenticatedLogin) {
        getPrefs().edit().putString("cfg_authenticatedLogin", authenticatedLogin).apply();
    }

    public synchronized boolean isLoggedIn() {
        // Null and empty stored logins both count as logged out.
        return !TextUtils.isEmpty(getAuthenticatedLogin());
    }

    public synchronized boolean isParentalLockLocked() {

        if (mIsParentalLocked == null) {
            // Defaults to unlocked when never stored.
            mIsParentalLocked = getPrefs().getBoolean(CFG_PARENTAL_LOCK_LOCKED, false);
        }
        return mIsParentalLocked;
    }

    public synchronized void setParentLockStatus(boolean isLocked) {
        LogManager2.d("AppSettingsService.setParentLockStatus(" + isLocked + ")");
        // Persists with save(), broadcasts message_parental_control_lock_changed, and only then
        // updates the cached field.
        getPrefs().edit().putBoolean(CFG_PARENTAL_LOCK_LOCKED, isLocked).save();
        SL.get(GlobalMessageService.class).sendEmptyMessage(R.id.message_parental_control_lock_changed);
        mIsParentalLocked = isLocked;
    }

    public synchronized String getParentalPinHash() {
        return getPrefs().getString("cfg_parentalPinHash", null);
    }

    public synchronized void setParentalPinHash(String pinHash) {
        SecuredEditor prefs = getPrefs().edit();
        // A null or empty hash removes the key, so getParentalPinHash then returns null.
        if (!TextUtils.isEmpty(pinHash)) {
            prefs.putString("cfg_parentalPinHash", pinHash);
        } else {
            prefs.remove("cfg_parentalPinHash");
        }
        prefs.save();
    }

    public synchronized int getParentalRating() {
        if (mParentalRating == null) {
            // Defaults to 0 when never stored.
            mParentalRating = getPrefs().getInt("cfg_parentalRating", 0);
        }
        return mParentalRating;
    }

    public synchronized void setParentalRating(int rating) {
        mParentalRating = rating;
        getPrefs().edit().putInt("cfg_parentalRating", rating).apply();
    }

    public synchronized boolean verifyParentalPin(String md5HashPin) {
        // Compares ignoring letter case, so hash strings that differ only in upper versus lower
        // case match.
        return md5HashPin.equalsIgnoreCase(getParentalPinHash());
    }

    public synchronized int getRequestedParentalPinLength() {
        // The requested and current PIN lengths are stored under separate keys, and both default
        // to 4.
        return getPrefs().getInt("cfg_requestedParentalPinLength", 4);
    }

    public synchronized void setRequestedParentalPinLength(int pinLength) {
        getPrefs().edit().putInt("cfg_requestedParentalPinLength", pinLength).save();
    }

    public synchronized int getCurrentParentalPinLength() {
        return getPrefs().getInt("cfg_currentParentalPinLength", 4);
    }

    public synchronized void setCurrentParentalPinLength(int pinLength) {
        getPrefs().edit().putInt("cfg_currentParentalPinLength", pinLength).save();
    }


    public synchronized String getLanguage() {
        // Falls back to "sk" when no language has been saved.
        return getPrefs().getString("cfg_language", "sk");
    }

    public synchronized void setLanguage(String languageCode) {
        getPrefs().edit().putString("cfg_language", languageCode).apply();
    }

    public synchronized void allowLocalNotification(boolean allow) {
        getPrefs().edit().putBoolean("cfg_loacal_notification", allow).apply();
    }

    public synchronized boolean isLocalNotificationAAllowed() {
        // Local notifications are allowed by default.
        return getPrefs().getBoolean("cfg_loacal_notification", true);
    }

    public synchronized void hideContentUnknownRating(boolean hide) {
        getPrefs().edit().putBoolean("cfg_hide_content_unknown_rating", hide).apply();
        mIsHideContentUnknownRating = hide;
    }

    public synchronized boolean isHideContentUnknownRating() {
        if (mIsHideContentUnknownRating == null) {
            // Defaults to showing unrated content.
            mIsHideContentUnknownRating = getPrefs().getBoolean("cfg_hide_content_unknown_rating", false);
        }
        return mIsHideContentUnknownRating;
    }

    public synchronized long getLastGetConfigTime() {
        // 0 is returned when no time has been stored.
        return getPrefs().getLong("cfg_last_get_config_time", 0);
    }

    public synchronized void setLastGetConfigTime(long lastTime) {
        getPrefs().edit().putLong("cfg_last_get_config_time", lastTime).apply();
    }

    public synchronized boolean isTutorialChannelsEnabled() {
        // Each tutorial flag below defaults to true and stays true until its setter stores false.
        return getPrefs().getBoolean("cfg_tutorial_channels_enabled", true);
    }

    public synchronized void setTutorialChannelsEnabled(boolean val) {
        getPrefs().edit().putBoolean("cfg_tutorial_channels_enabled", val).apply();
    }

    public synchronized void setDeviceRegistered() {
        getPrefs().edit().putBoolean("cfg_deviceRegistered", true).apply();
    }

    public synchronized boolean isDeviceRegistered() {
        return getPrefs().getBoolean("cfg_deviceRegistered", false);
    }

    public synchronized boolean isTutorialDevicesEnabled() {
        return getPrefs().getBoolean("cfg_tutorial_devices_enabled", true);
    }

    public synchronized void setTutorialDevicesEnabled(boolean val) {
        getPrefs().edit().putBoolean("cfg_tutorial_devices_enabled", val).apply();
    }

    public synchronized boolean isTutorialEpgEnabled() {
        return getPrefs().getBoolean("cfg_tutorial_epg_enabled", true);
    }

    public synchronized void setTutorialEpgEnabled(boolean val) {
        getPrefs().edit().putBoolean("cfg_tutorial_epg_enabled", val).apply();
    }

    public synchronized boolean isTutorialParentalEnabled() {
        return getPrefs().getBoolean("cfg_tutorial_parental_enabled", true);
    }

    public synchronized void setTutorialParentalEnabled(boolean val) {
        getPrefs().edit().putBoolean("cfg_tutorial_parental_enabled", val).apply();
    }

    public synchronized boolean isTutorialPlayerEnabled() {
        return getPrefs().getBoolean("cfg_tutorial_player_enabled", true);
    }

    public synchronized void setTutorialPlayerEnabled(boolean val) {
        getPrefs().edit().putBoolean("cfg_tutorial_player_enabled", val).apply();
    }

    public synchronized boolean isTutorialProgramEnabled() {
        return getPrefs().getBoolean("cfg_tutorial_program_enabled", true);
    }

    public synchronized void setTutorialProgramEnabled(boolean val) {
        getPrefs().edit().putBoolean("cfg_tutorial_program_enabled", val).apply();
    }

    public synchronized boolean isTutorialFavourite3Enabled() {
        return getPrefs().getBoolean("cfg_tutorial_favourites3_enabled", true);
    }

    public synchronized void setTutorialFavourite3Enabled(boolean val) {
        getPrefs().edit().putBoolean("cfg_tutorial_favourites3_enabled", val).apply();
    }

    public synchronized boolean isTutorialEPGDetailEnabled() {
        return getPrefs().getBoolean("cfg_tutorial_epg_detail_enabled", true);
    }

    public synchronized void setTutorialEPGDetailEnabled(boolean val) {
        getPrefs().edit().putBoolean("cfg_tutorial_epg_detail_enabled", val).apply();
    }

    public synchronized boolean isFavouriteSet() {
        return getPrefs().getBoolean(CONFIG_FAVOURITE_SET, false);
    }

    public synchronized void setFavouriteSet(boolean isSet) {
        getPrefs().edit().putBoolean(CONFIG_FAVOURITE_SET, isSet).apply();
    }

    public synchronized boolean isVodHidden() {
        // When BuildConfig.isDigi is set this returns true without touching preferences; otherwise
        // it reads cfg_show_vod, the key setHideVod writes, with true as the default.
        return BuildConfig.isDigi ? true : getPrefs().getBoolean("cfg_show_vod", true);
    }

    public synchronized void setHideVod(boolean hide) {
        getPrefs().edit().putBoolean("cfg_show_vod", hide).apply();
    }

    public synchronized void setShowDiscoverDefault(boolean show) {
        getPrefs().edit().putBoolean("cfg_show_discover_default", show).apply();
    }

    public synchronized boolean isShownDiscoverDefault() {
        // Defaults to true when never stored.
        return getPrefs().getBoolean("cfg_show_discover_default", true);
    }

    public Long getRecordValidUntil() {
        // Returns DEFAULT_RECORD_VALIDITY when nothing is stored.
        return getPrefs().getLong("cfg_recordValidUntil", DEFAULT_RECORD_VALIDITY);
    }

    public void setRecordValidUntil(final long milis) {
        // Uses commit(), which writes synchronously, unlike the apply() that most setters here
        // use.
        getPrefs().edit().putLong("cfg_recordValidUntil", milis).commit();
    }

    public synchronized boolean isCanPersonalize() {
        // When BuildConfig.isDigi is set this returns false without reading preferences; otherwise
        // the stored flag defaults to false.
        return BuildConfig.isDigi ? false : getPrefs().getBoolean("cfg_can_personalize", false);
    }

    public synchronized void setCanPersonalize(boolean canPersonalize) {
        getPrefs().edit().putBoolean("cfg_can_personalize", canPersonalize).apply();
    }

    public synchronized Set<String> getProgramLastSearch() {
        // Returns an empty set when no history is stored.
        return getPrefs().getStringSet(CONFIG_PROGRAM_LAST_SEARCH, Collections.<String>emptySet());
    }

    public synchronized void setProgramLastSearch(@Nullable Set<String> lastSearch) {
        getPrefs().edit().putStringSet(CONFIG_PROGRAM_LAST_SEARCH, lastSearch).apply();
    }

    public synchronized String getAboutFirst() {
        return getPrefs().getString(CONFIG_ABOUT_FIRST, null);
    }

    public synchronized void setAboutFirst(@Nullable String uri) {
        getPrefs().edit().putString(CONFIG_ABOUT_FIRST, uri).apply();
    }

    @Nullable
    public synchronized String getAboutSecond() {
        return getPrefs().getString(CONFIG_ABOUT_SECOND, null);
    }

    public synchronized void setAboutSecond(@Nullable String uri) {
        getPrefs().edit().putString(CONFIG_ABOUT_SECOND, uri).apply();
    }

    public synchronized void addProgramLastSearch(@Nullable String query) {
        // Builds a new insertion-ordered set with the query first, followed by the earlier queries
        // in the order the stored set yields them. This moves a repeated query to the front
        // without duplicating it: with stored {a, b}, adding b gives b then a. The history is not
        // trimmed here.
        Set<String> result = new LinkedHashSet<>();
        Set<String> lastQueries = getProgramLastSearch();
        if (lastQueries.contains(query)) {
            lastQueries.remove(query);
        }
        result.add(query);
        result.addAll(lastQueries);
        setProgramLastSearch(result);
    }

    /**
     * Allows setting debugging API url.
     */
    public synchronized void setDebugApiUrl(@Nullable String url) {
        // getDebugApiUrl returns null when nothing is stored under this key.
        getPrefs().edit().putString(CONFIG_DEBUG_API_URL, url).apply();
    }

    @Nullable
    public synchronized String getDebugApiUrl() {
        return getPrefs().getString(CONFIG_DEBUG_API_URL, null);
    }
}
