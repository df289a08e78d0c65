package com.meldalio.tv.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * Keeps the chosen language in its own preferences, so activities can apply it in
 * attachBaseContext before any service is available.
 */
public class LocaleHelper {

    private static final String PREFS_NAME = "locale_helper";
    private static final String KEY_LANGUAGE = "language";

    /**
     * Returns a context using the saved language. Without a saved language the context is
     * returned unchanged.
     */
    public static Context onAttachBaseContext(Context context) {
        String language = getPrefs(context).getString(KEY_LANGUAGE, null);
        if (language == null) {
            return context;
        }
        return updateResources(context, language);
    }

    /**
     * Saves the language for later onAttachBaseContext calls. Activities created afterwards use
     * it; running ones keep theirs until recreated.
     */
    public static void setLanguage(Context context, String language) {
        getPrefs(context).edit().putString(KEY_LANGUAGE, language).apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static Context updateResources(Context context, String language) {
        // Same locale as LanguageService.resetLanguage: the language with the default country.
        Locale locale = new Locale(language, Locale.getDefault().getCountry());
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            return context.createConfigurationContext(configuration);
        }
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
