// Stand-in for Crashlytics: only the members this app calls. It logs what it is given; nothing is sent.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

/**
 * The static calls go to the core of the instance registered with {@link Fabric#with}; before that
 * they do nothing.
 */
public class Crashlytics extends Kit {

    private final CrashlyticsCore mCore;

    Crashlytics(CrashlyticsCore core) {
        mCore = core;
    }

    public static void setUserIdentifier(String identifier) {
        CrashlyticsCore core = getCore();
        if (core != null) {
            core.setUserIdentifier(identifier);
        }
    }

    public static void log(String msg) {
        CrashlyticsCore core = getCore();
        if (core != null) {
            core.log(msg);
        }
    }

    public static void logException(Throwable throwable) {
        CrashlyticsCore core = getCore();
        if (core != null) {
            core.logException(throwable);
        }
    }

    private static CrashlyticsCore getCore() {
        Crashlytics crashlytics = Fabric.getKit(Crashlytics.class);
        return crashlytics != null ? crashlytics.mCore : null;
    }

    public static class Builder {

        private CrashlyticsCore mCore;

        public Builder core(CrashlyticsCore core) {
            mCore = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(mCore != null ? mCore : new CrashlyticsCore.Builder().build());
        }
    }
}
