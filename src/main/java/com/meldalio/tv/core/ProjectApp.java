/*
 * Application class that starts crash reporting, logging, the service locator and language setup,
 * and overrides the base App's analytics and font hooks. It also provides logout, which wipes
 * settings while keeping tutorial flags and language, logs out of the API, resets
 * TVProgramFragment's active group and broadcasts a logout message, optionally relaunching the
 * app. Two static helpers build a device name and an upper-case country code.
 */
package com.meldalio.tv.core;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.meldalio.magiogo.R;
import com.meldalio.tv.fragment.tv.TVProgramFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.LanguageService;
import com.meldalio.tv.util.Util;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inloop.android.util.services.GlobalMessageService;
import eu.inmite.android.fw.App;
import eu.inmite.android.fw.helper.GAHelper;
import eu.inmite.android.fw.utils.DateTimeUtils;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Main Application class for the project
 *
 */
public class ProjectApp extends App {

    /**
     * Crash reporting is set up before super.onCreate(), so it is already active while the base
     * class initializes.
     */
    @Override
    public void onCreate() {

        final CrashlyticsCore core = new CrashlyticsCore.Builder()
                .disabled(false)
                .build();

        Fabric.with(this, new Crashlytics.Builder().core(core).build());

        super.onCreate();
        LogManager2.init(false, getString(R.string.config_fw_logtag));
        // The service locator must be initialized before any SL.get call, including the
        // LanguageService lookup below.
        SL.init(getApplicationContext());
        // The package of the generated R class tells DateTimeUtils where to look up its resources.
        DateTimeUtils.setPackageNameForResources(R.class.getPackage().getName());
        SL.get(LanguageService.class).init();
    }

    /**
     * Initializes Google Analytics support in release builds that have a tracking Id set.
     */
    @Override
    protected void initAnalytics() {
        // Both conditions are needed: debug builds never enable analytics, and a release with an
        // empty tracking id also skips it.
        if (!isDebugBuild() && !TextUtils.isEmpty(getString(R.string.ga_trackingId))) {
            GAHelper.setContext(getApplicationContext());
            GAHelper.enable(true);
        }
    }

    /**
     * Initializes Calligraphy support and sets default font used in the application.
     */
    @Override
    protected void initCalligraphy() {
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/TeleGroteskScreen-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    /**
     * Will do all necessary cleaning - eg. clear all stored preferences except tutorial flags and language, and log out
     * of the API.
     */
    public synchronized void logout(boolean restartApp) {
        // synchronized keeps two logouts from interleaving their save, clear and restore steps.
        final AppSettingsService appSettingsService = SL.get(AppSettingsService.class);
        // save tutorial statuses so they can show on next login
        boolean showTvTut = appSettingsService.isTutorialChannelsEnabled();
        boolean showEpgTut = appSettingsService.isTutorialEpgEnabled();
        boolean showDeviceTut = appSettingsService.isTutorialDevicesEnabled();
        boolean showParentalTut = appSettingsService.isTutorialParentalEnabled();
        boolean showProgramTut = appSettingsService.isTutorialProgramEnabled();
        boolean showPlayerTut = appSettingsService.isTutorialPlayerEnabled();
        String language = appSettingsService.getLanguage();

        // clearAll erases the tutorial flags and language too, which is why they are read into
        // locals first and written back right after.
        appSettingsService.clearAll();

        appSettingsService.setTutorialChannelsEnabled(showTvTut);
        appSettingsService.setTutorialEpgEnabled(showEpgTut);
        appSettingsService.setTutorialDevicesEnabled(showDeviceTut);
        appSettingsService.setTutorialParentalEnabled(showParentalTut);
        appSettingsService.setTutorialProgramEnabled(showProgramTut);
        appSettingsService.setTutorialPlayerEnabled(showPlayerTut);
        appSettingsService.setLanguage(language);

        ApiService apiService = SL.get(ApiService.class);
        apiService.logout();

        // Clears the static group selection so the next session does not start in the previous
        // user's group.
        TVProgramFragment.sActiveGroupId = null;

        // Listeners learn about the logout only after the settings are reset and the API session
        // is ended.
        SL.get(GlobalMessageService.class).sendEmptyMessage(R.id.msg_logout);

        // restart the whole application
        if (restartApp) {
            Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // FLAG_ACTIVITY_CLEAR_TOP clears activities above the launch activity if it is already
            // in the task, so the app starts again from its entry screen.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        System.gc();

        // The logout analytics event carries no label and no value.
        GAHelper.sendEvent(getString(R.string.ga_category_main),
                getString(R.string.ga_event_logout),
                null,
                null);
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String r;
        // The check is case-sensitive: manufacturer "acme" with model "acme x1" yields just the
        // capitalized model, while "ACME" with "acme x1" yields "Acme" plus the model.
        if (model.startsWith(manufacturer)) {
            r = Util.capitalize(model);
        } else {
            r = Util.capitalize(manufacturer) + " " + model;
        }
        // Names longer than 50 characters are cut to exactly 50.
        if (r.length() > 50) {
            r = r.substring(0, 50);
        }
        return r;
    }

    public static String getCulture(String defaultLanguage) {
        // Uses the default locale's country, for example "de" becomes "DE"; a locale without a
        // country falls back to the upper-cased defaultLanguage.
        String cultureName = Locale.getDefault().getCountry().toUpperCase();
        if (TextUtils.isEmpty(cultureName)) {
            cultureName = defaultLanguage.toUpperCase();
        }
        return cultureName;
    }

}
