package eu.inmite.android.fw.services;

import android.content.Context;
import android.content.SharedPreferences;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.interfaces.IService;

import java.util.UUID;

/**
 * Service that handles loading and saving application specific settings
 */
public class BaseSettingsService implements IService {

    public static final String SHARED_CONFIG = "config";
    public static final String SHARED_CONFIG_PREFIX = "cfg_";
    private SharedPreferences prefs;
    protected Context mContext;

    public BaseSettingsService(Context context) {
        mContext = context;
        // initPrefs is overridable and runs during construction, before subclass field
        // initializers.
        initPrefs();
    }

    protected void initPrefs() {
        try {
            prefs = mContext.getSharedPreferences(SHARED_CONFIG, Context.MODE_PRIVATE);
        } catch (Exception e) {
            // Failure is only logged; the first later getPrefs call then throws
            // IllegalStateException.
            LogManager2.e("Init SharedPreferences failed", e);
        }
    }

    protected SharedPreferences getPrefs() {
        if (prefs == null) {
            throw new IllegalStateException("SharedPreferences was not initialized before first use.");
        }
        return prefs;
    }

    /**
     * Return application language stored in preferences or null if not set.
     *
     * @return application language stored in preferences or null if not set.
     */
    public String getAppLanguage() {
        return getPrefs().getString(SHARED_CONFIG_PREFIX + "language", null);
    }

    /**
     * Set application language to -Preferences file.
     *
     * @param lang application language to set
     */
    public void setAppLanguage(String lang) {
        // commit writes synchronously, unlike the secured subclass, which uses apply.
        getPrefs().edit().putString(SHARED_CONFIG_PREFIX + "language", lang).commit();
    }

    /**
     * @return A randomly generated {@link UUID} for this installation. A new {@link UUID} is only generated if one is
     * not already stored in the preferences.
     */
    public String getInstallationUUID() {
        String uuid = getPrefs().getString(SHARED_CONFIG_PREFIX + "installation_uuid", null);
        // Generated once and persisted; later calls return the stored id until clearAll.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            getPrefs().edit().putString(SHARED_CONFIG_PREFIX + "installation_uuid", uuid).commit();
        }

        return uuid;
    }

    public void clearAll() {
        // Also removes the language and installation id, so the next getInstallationUUID creates a
        // new id.
        getPrefs().edit().clear().commit();
    }

}
