/*
 * Settings store that keeps the same "config" preference file and "cfg_" keys as its parent but
 * wraps them in SecureSharedPreferences, encrypted with a password built from a constant, the
 * package name and this class name. The parent constructor calls the overridden initPrefs, so the
 * encrypted store is ready once construction ends. If setup throws, the error is only logged, and
 * the first getPrefs call then throws IllegalStateException. Unlike the parent, which commits,
 * writes here use apply.
 */
package eu.inmite.android.fw.services;

import android.content.Context;

import com.github.kovmarci86.android.secure.preferences.SecureSharedPreferences;

import edu.gmu.tec.scout.utilities.Encryption;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.interfaces.IService;
import eu.inmite.android.fw.App;

import java.util.UUID;

public class BaseSecuredSettingsService extends BaseSettingsService implements IService {

    private static final String PASS = "<ENCRYPTION_PASSWORD>";
    /**
     * Has no initializer on purpose: it is assigned during the superclass constructor, and an
     * initializer would run afterwards and overwrite it.
     */
    private SecureSharedPreferences prefs;

    public BaseSecuredSettingsService(Context context) {
        super(context);
    }

    /**
     * Changing any part of this string changes the key, and values already stored can no longer be
     * read.
     */
    protected String getPassword() {
        return PASS + App.getInstance().getApplicationContext().getPackageName() + BaseSecuredSettingsService.class.getName();
    }

    @Override
    protected void initPrefs() {
        try {
            prefs = new SecureSharedPreferences(mContext.getSharedPreferences(SHARED_CONFIG, Context.MODE_PRIVATE),
                    new Encryption(getPassword())
            );
        } catch (Exception e) {
            LogManager2.e("Init SecureSharedPreferences failed", e);
        }

    }

    /**
     * Overrides the parent with a narrower return type; the parent's own prefs field stays null
     * because its initPrefs is never run.
     */
    @Override
    protected SecureSharedPreferences getPrefs() {
        if (prefs == null) {
            throw new IllegalStateException("SecureSharedPreferences was not initialized before first use.");
        }
        return prefs;
    }

    @Override
    public String getAppLanguage() {
        return getPrefs().getString(SHARED_CONFIG_PREFIX + "language", null);
    }

    @Override
    public void setAppLanguage(String lang) {
        getPrefs().edit().putString(SHARED_CONFIG_PREFIX + "language", lang).apply();
    }

    @Override
    public String getInstallationUUID() {
        String uuid = getPrefs().getString(SHARED_CONFIG_PREFIX + "installation_uuid", null);
        // The first call generates and stores a random UUID; every later call returns the stored
        // one until clearAll removes it.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            getPrefs().edit().putString(SHARED_CONFIG_PREFIX + "installation_uuid", uuid).apply();
        }
        return uuid;
    }

    @Override
    public void clearAll() {
        getPrefs().edit().clear().apply();
    }

}
