// Stand-in for Crashlytics: only the members this app calls. It logs what it is given; nothing is sent.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {

    private static final String TAG = "CrashlyticsCore";

    private final boolean mDisabled;
    private String mUserIdentifier;

    CrashlyticsCore(boolean disabled) {
        mDisabled = disabled;
    }

    public void setUserIdentifier(String identifier) {
        if (!mDisabled) {
            mUserIdentifier = identifier;
            Log.i(TAG, "User identifier: " + identifier);
        }
    }

    public void log(String msg) {
        if (!mDisabled) {
            Log.i(TAG, msg);
        }
    }

    public void logException(Throwable throwable) {
        if (!mDisabled) {
            Log.w(TAG, "Non-fatal exception (user " + mUserIdentifier + ")", throwable);
        }
    }

    public static class Builder {

        private boolean mDisabled;

        public Builder disabled(boolean isDisabled) {
            mDisabled = isDisabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(mDisabled);
        }
    }
}
