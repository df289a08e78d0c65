// Stand-in for play-services-analytics: only the members this app calls. Hits are logged, never sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the fields set on it and adds them to every hit it sends.
 */
public class Tracker {

    private static final String TAG = "GAv4";

    private final Map<String, String> mParams = new HashMap<>();

    Tracker(String trackingId) {
        mParams.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        mParams.put(key, value);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(mParams);
        hit.putAll(params);
        Log.i(TAG, "Hit: " + hit);
    }
}
