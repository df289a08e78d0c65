/*
 * Serves UI strings for the chosen language, preferring texts downloaded from the server over the
 * app's bundled resources. Switching language persists the code, applies it to the locale and the
 * app resources, then reloads a static in-memory map of server strings from the database.
 * getString resolves a resource id to its entry name, looks that name up in the map under a read
 * lock and falls back to the bundled string. compareAndUpdateStrings compares the stored version
 * of the current language with the server's and, when the server is newer, downloads, stores and
 * re-caches the strings, using a flag to keep only one update running.
 */
package com.meldalio.tv.service;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.volley.VolleyError;
import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.LocaleHelper;
import com.meldalio.tv.api.db.GetLastStringModificationRequest;
import com.meldalio.tv.api.model.StringItem;
import com.meldalio.tv.api.model.StringModification;
import com.meldalio.tv.api.model.response.GetStringsResponse;
import com.meldalio.tv.api.request.common.GetStringsRequest;
import com.meldalio.tv.db.model.StringEntry;
import com.meldalio.tv.db.model.StringLastModification;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inloop.android.util.interfaces.IService;
import eu.inloop.android.util.services.GlobalMessageService;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LanguageService implements IService{
    /**
     * Caches resource id to lowercased entry name so the resource lookup happens once per id.
     */
    private static final SparseArray<String> sResourceNames = new SparseArray<>();
    /**
     * Lowercased resource identifier to server text for the current language only; rebuilt on each
     * language switch or insert.
     */
    private static final Map<String, String> sStringsFromApi = new HashMap<>();

    private final Context mContext;
    /**
     * Writers replace the whole map under the write lock, so readers never see a half-filled map.
     */
    private final ReentrantReadWriteLock mAccessSynchronizer = new ReentrantReadWriteLock();
    /**
     * Set while an update chain is running and cleared on every path that ends it.
     */
    private boolean mStringUpdateInProgress;

    public LanguageService(Context context) {
        mContext = context.getApplicationContext();
    }

    public synchronized void init(){
        final String language = SL.get(AppSettingsService.class).getLanguage();
        switchLanguage(language, false);
    }

    public String getLanguage() {
        return SL.get(AppSettingsService.class).getLanguage();
    }

    public synchronized void switchLanguage(String languageCode){
        switchLanguage(languageCode, false);
    }

    public synchronized void switchLanguage(String languageCode, boolean notify){
        // Order matters: resetLanguage and refreshLanguageCache both read the language back from
        // settings, so it must be saved first.
        SL.get(AppSettingsService.class).setLanguage(languageCode);
        LocaleHelper.setLanguage(mContext, languageCode);
        resetLanguage();
        refreshLanguageCache();
        if (notify) {
            SL.get(GlobalMessageService.class).sendEmptyMessage(R.id.msg_language_change);
        }
    }

    public void resetLanguage() {
        final String languageCode = SL.get(AppSettingsService.class).getLanguage();
        // Keeps the current country and only swaps the language, e.g. "sk" on a device set to US
        // gives sk_US.
        Locale locale = new Locale(languageCode, Locale.getDefault().getCountry());

        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        mContext.getResources().updateConfiguration(config, mContext.getResources().getDisplayMetrics());
    }

    private void refreshLanguageCache() {
        mAccessSynchronizer.writeLock().lock();
        try {
            // Clearing first drops texts of the previous language even if the new one has no
            // stored strings.
            sStringsFromApi.clear();
            final String currentLanguage = SL.get(AppSettingsService.class).getLanguage();
            final List<StringEntry> entryList = SL.get(NewDbService.class).getAllStrings(currentLanguage);
            for (StringEntry entry : entryList) {
                if (!TextUtils.isEmpty(entry.getResourceIdentifier()) && entry.getText() != null) {
                    // Entries with an empty key or null text are skipped; a literal backslash-n in
                    // stored text becomes a real line break.
                    sStringsFromApi.put(entry.getResourceIdentifier().toLowerCase(), entry.getText().replace("\\n", "\n"));
                }
            }
        } finally {
            mAccessSynchronizer.writeLock().unlock();
        }
    }

    public synchronized void insertStrings(String languageCode, List<StringItem> entries){
        SL.get(NewDbService.class).addOrReplaceStringItems(languageCode, entries);
        // Reloads from the database rather than from the list, so the cache matches exactly what
        // was stored.
        refreshLanguageCache();
    }

    public String getString(@StringRes int resource) {
        return getString(resource, (Object[]) null);
    }

    public String getString(@StringRes int resource, Object ...formatArgs){
        String resourceName = sResourceNames.get(resource);
        if (resourceName == null) {
            resourceName = mContext.getResources().getResourceEntryName(resource);
            // Stores the lowercased name; the lookup below lowercases again, so either form
            // matches.
            sResourceNames.put(resource, resourceName.toLowerCase());
        }

        mAccessSynchronizer.readLock().lock();
        try {
            String result        = sStringsFromApi.get(resourceName.toLowerCase());
            if(result == null){
                // Not found on the server: the bundled resource is used, formatted by Android when
                // arguments are given.
                return formatArgs == null ? mContext.getString(resource) : mContext.getString(resource, formatArgs);
            }

            // The one-argument overload passes null here, so server text is then returned
            // unformatted.
            return formatArgs == null ? result : String.format(result, formatArgs);
        } finally {
            mAccessSynchronizer.readLock().unlock();
        }
    }

    public void compareAndUpdateStrings(final List<StringModification> modifications) {
        if (modifications == null) {
            LogManager2.e("Config returned null string modifications");
            return;
        }

        // A second call while one is pending is ignored rather than queued.
        if (mStringUpdateInProgress) {
            LogManager2.w("String update already in progress");
            return;
        }
        mStringUpdateInProgress = true;

        final ApiService apiService = SL.get(ApiService.class);
        final AppSettingsService settingsService = SL.get(AppSettingsService.class);
        final String currentLanguage = settingsService.getLanguage();

        apiService.callLocalApi(new GetLastStringModificationRequest(currentLanguage), new ApiService.CallApiListener<StringLastModification>() {
            @Override
            public void onApiCallResponse(StringLastModification lastLocalStringModification) {
                // No local record ends the update without fetching.
                if (lastLocalStringModification != null) {

                    StringModification lastApiModification = null;
                    for (StringModification modification : modifications) {
                        // Takes the first server entry whose language matches the current one,
                        // ignoring case.
                        if (modification.getLanguage().toLowerCase().equals(currentLanguage.toLowerCase())) {
                            lastApiModification = modification;
                            break;
                        }
                    }

                    if (lastApiModification == null) {
                        LogManager2.d("server did not return the last modification of current language - " + currentLanguage);
                        mStringUpdateInProgress = false;
                        return;
                    }

                    final StringModification finalLastApiModification = lastApiModification;
                    // Fetches only when the server is ahead, e.g. local 3 and server 5 triggers a
                    // download, while 5 and 5 does not.
                    if (lastLocalStringModification.getLastModification() < lastApiModification.getVersion()) {
                        final GetStringsRequest getStringsRequest = new GetStringsRequest(currentLanguage, new ApiService.CallApiListener<GetStringsResponse>() {
                            @Override
                            public void onApiCallResponse(GetStringsResponse response) {
                                SL.get(LanguageService.class).insertStrings(currentLanguage, response.getData());
                                SL.get(NewDbService.class).setLastLanguageModification(currentLanguage, finalLastApiModification.getVersion());
                                settingsService.setLastGetConfigTime(System.currentTimeMillis());
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                // Cleared in onFinish so the flag is reset whether the download
                                // succeeded or not.
                                mStringUpdateInProgress = false;
                            }
                        });
                        apiService.callApi(getStringsRequest);
                    } else {
                        // Up to date, so only the check time is recorded.
                        settingsService.setLastGetConfigTime(System.currentTimeMillis());
                        mStringUpdateInProgress = false;
                    }

                } else {
                    mStringUpdateInProgress = false;
                }
            }

            @Override
            public void onApiCallConnectionError(ApiService.Error ex) {
                super.onApiCallConnectionError(ex);
                // Errors on the local lookup also clear the flag, otherwise later updates would
                // always be skipped.
                mStringUpdateInProgress = false;
            }

            @Override
            public void onFail(VolleyError error) {
                super.onFail(error);
                mStringUpdateInProgress = false;
            }
        });
    }
}
