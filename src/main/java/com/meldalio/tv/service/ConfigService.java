/*
 * Central read-only configuration for the app: it builds the list of selectable backend
 * environments for the current build flavor, decides which API base URL is active, derives a
 * stable hashed device identifier, and exposes values read from Android resources or app settings.
 * The constructor must run before any getter, because it fills the environment list and the active
 * API URL. The API URL is shared state: in dev builds it starts from the stored debug URL,
 * otherwise from the flavor default, and setApiUrl both persists and replaces it. Order and about
 * links are built from the active API URL or from localized strings.
 */
package com.meldalio.tv.service;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.meldalio.magiogo.BuildConfig;
import com.meldalio.magiogo.R;

import eu.inloop.android.util.SL;
import eu.inloop.android.util.interfaces.IService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConfigService implements IService {
    /**
     * Fallback base URLs per flavor; getDefaultUrl picks one of them when the build is not a dev
     * build.
     */
    private static String DEFAULT_MAGIO_URL  = "https://main.backend.example/";
    private static String DEFAULT_DIGI_URL  = "https://alt.backend.example/";

    private static final String ENV_DEV4_URL = "http://lab.backend.example:1029/api-module/";
    private static final String ENV_LAB4_MAGIO_URL = "http://lab.backend.example:1027/";
    private static final String ENV_LAB4_DIGI_URL = "http://lab.backend.example:1028/";
    private static final String ENV_GREP3_URL = "https://staging.backend.example/";
    private static final String ENV_PRED_PROD4_MAGIO_URL = "https://mobile.backend.example:8443/";
    private static final String ENV_PRED_PROD4_DIGI_URL = "https://alt.backend.example:8443/";
    private static final String ENV_PROD3_URL = "https://main.backend.example/";
    private static final String ENV_PROD4_MAGIO_URL = "https://mobile.backend.example/";
    private static final String ENV_PROD4_DIGI_URL = "https://alt.backend.example/";

    private static final String ABOUT_FIRST = "https://main.backend.example/about/index.html";
    private static final String ABOUT_SECOND = "https://main.backend.example/about/features.html";

    private Context mContext;
    /**
     * Label/URL pairs in a fixed order (DEV4, LAB4, GREP3, PredPROD4, PROD3, PROD4), six entries
     * for either flavor.
     */
    private List<Pair<String, String>> mEnvironmentUrls;
    private String mApiUrl;
    private String mDeviceId;

    /**
     * Static, so it is reassigned with an unmodifiable list each time a ConfigService is
     * constructed; callers must not try to add to it.
     */
    public static List<Pair<String, Integer>> sAvailableLanguages;

    public ConfigService(Context context) {
        mContext = context;

        final List<Pair<String, Integer>> languages = new ArrayList<>();
        languages.add(new Pair<>("sk", R.string.slovak));
        languages.add(new Pair<>("en", R.string.english));
        sAvailableLanguages = Collections.unmodifiableList(languages);

        mEnvironmentUrls = new ArrayList<>();
        // The flavor flag only changes the LAB4, PredPROD4 and PROD4 URLs; DEV4, GREP3 and PROD3
        // are shared.
        if (BuildConfig.isDigi) {
            mEnvironmentUrls.add(new Pair<>("DEV4", ENV_DEV4_URL));
            mEnvironmentUrls.add(new Pair<>("LAB4", ENV_LAB4_DIGI_URL));
            mEnvironmentUrls.add(new Pair<>("GREP3", ENV_GREP3_URL));
            mEnvironmentUrls.add(new Pair<>("PredPROD4", ENV_PRED_PROD4_DIGI_URL));
            mEnvironmentUrls.add(new Pair<>("PROD3", ENV_PROD3_URL));
            mEnvironmentUrls.add(new Pair<>("PROD4", ENV_PROD4_DIGI_URL));
        } else {
            mEnvironmentUrls.add(new Pair<>("DEV4", ENV_DEV4_URL));
            mEnvironmentUrls.add(new Pair<>("LAB4", ENV_LAB4_MAGIO_URL));
            mEnvironmentUrls.add(new Pair<>("GREP3", ENV_GREP3_URL));
            mEnvironmentUrls.add(new Pair<>("PredPROD4", ENV_PRED_PROD4_MAGIO_URL));
            mEnvironmentUrls.add(new Pair<>("PROD3", ENV_PROD3_URL));
            mEnvironmentUrls.add(new Pair<>("PROD4", ENV_PROD4_MAGIO_URL));
        }

        // Dev builds reuse the URL saved by setApiUrl, so a chosen environment survives restarts.
        if (BuildConfig.isDev) {
            mApiUrl = SL.get(AppSettingsService.class).getDebugApiUrl();
        } else {
            mApiUrl = getDefaultUrl();
        }
    }

    @NonNull
    public List<Pair<String, String>> getEnvironmentUrls() {
        // Never returns null, so callers can iterate directly.
        return mEnvironmentUrls != null ? mEnvironmentUrls : new ArrayList<Pair<String, String>>();
    }

    public String getDefaultUrl() {
        return BuildConfig.isDigi ? DEFAULT_DIGI_URL : DEFAULT_MAGIO_URL;
    }

    /**
     * Synchronized and cached, so the hash is computed once and every caller sees the same value.
     */
    public synchronized String getDeviceID() {
        if (mDeviceId == null) {
            final TelephonyManager TelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            final String m_szImei = TelephonyMgr.getDeviceId(); // Requires READ_PHONE_STATE

            // Builds a digit string from a literal prefix plus the last digit of the length of
            // each build property, e.g. a 7-character BOARD contributes 7 and a 12-character MODEL
            // contributes 2.
            final String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);

            final String m_szAndroidID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

            // The three sources are concatenated and hashed together, so a change in any of them
            // yields a different ID.
            final String m_szLongID = m_szImei + m_szDevIDShort + m_szAndroidID;
            MessageDigest m;
            try {
                m = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException("Failed to generate MD5", e);
            }
            m.update(m_szLongID.getBytes(), 0, m_szLongID.length());
            byte p_md5Data[] = m.digest();

            StringBuilder m_szUniqueID = new StringBuilder("");
            // Each of the 16 digest bytes becomes two hex digits, giving 32 characters; masking
            // with 0xFF makes negative bytes positive.
            for (int i = 0; i < p_md5Data.length; i++) {
                int b = (0xFF & p_md5Data[i]);
                // Pads single-digit values, e.g. byte 0x0A gives "a", which becomes "0a" and after
                // uppercasing "0A".
                if (b <= 0xF) {
                    m_szUniqueID.append("0");
                }
                m_szUniqueID.append(Integer.toHexString(b));
            }

            mDeviceId = m_szUniqueID.toString().toUpperCase();
            // The flavor prefix makes IDs 34 characters long for that flavor.
            if (BuildConfig.isDigi) {
                mDeviceId = "DG" + mDeviceId;
            }
        }

        return mDeviceId;

    }

    public String geOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getDeviceType() {
        return "OTT_ANDROID";
    }

    public int getItemsPerPage() {
        return mContext.getResources().getInteger(R.integer.config_items_per_page);
    }

    /**
     * Persisting first means a restarted dev build resumes with the same URL the constructor reads
     * back.
     */
    public void setApiUrl(String apiUrl) {
        SL.get(AppSettingsService.class).setDebugApiUrl(apiUrl);
        mApiUrl = apiUrl;
    }

    public String getApiUrl() {
        return mApiUrl;
    }

    public boolean isProd3Magio() {
        // Exact string match, so a URL differing only by a trailing slash does not count as PROD3.
        return !BuildConfig.isDigi && ENV_PROD3_URL.equals(mApiUrl);
    }

    public boolean isTrustAllHostsRequired() {
        return mContext.getResources().getBoolean(R.bool.config_trust_all_host);
    }

    public String getOrderMagioUrl() {
        return BuildConfig.isDigi ? SL.get(LanguageService.class).getString(R.string.url_android_digi_order) : getApiUrl() + "order.html";
    }

    public String getAboutUrl() {
        return BuildConfig.isDigi ? SL.get(LanguageService.class).getString(R.string.url_android_digi_about) : getApiUrl() + "about.html";
    }

    public String getAboutFirstUrl() {
        String aboutFirst = SL.get(AppSettingsService.class).getAboutFirst();
        // A null or empty stored value falls back to the built-in page.
        if (TextUtils.isEmpty(aboutFirst)) {
            aboutFirst = ABOUT_FIRST;
        }
        return aboutFirst;
    }

    public String getAboutSecondUrl() {
        String aboutSecond = SL.get(AppSettingsService.class).getAboutSecond();
        if (TextUtils.isEmpty(aboutSecond)) {
            aboutSecond = ABOUT_SECOND;
        }
        return aboutSecond;
    }

    public int getMinimumPasswordLength() {
        return mContext.getResources().getInteger(R.integer.config_minimum_pswd_length);
    }

    public int getPurchasePinLength() {
        return mContext.getResources().getInteger(R.integer.config_purchase_pin_length);
    }

    public int getConfigAppVersion() {
        return mContext.getResources().getInteger(R.integer.app_version);
    }

    public long getConfigUpdateInterval() {
        // One day in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000, which still fits in an int.
        return 1000*60*60*24;
    }

    public String getDRMVCASServer() {
        return mContext.getResources().getString(R.string.config_drm_vcas_server);
    }

    public String getDRMCompanyName() {
        return mContext.getResources().getString(R.string.config_drm_company_name);
    }

}
