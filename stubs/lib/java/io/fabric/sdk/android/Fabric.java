// Stand-in for the Fabric SDK: only the members this app calls. It keeps the kits; nothing is sent.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class Fabric {

    private static final String TAG = "Fabric";

    private static volatile Fabric sInstance;

    private final List<Kit> mKits;

    private Fabric(List<Kit> kits) {
        mKits = kits;
    }

    /**
     * Registers the kits. A later call replaces the earlier ones.
     */
    public static Fabric with(Context context, Kit... kits) {
        sInstance = new Fabric(Arrays.asList(kits));
        Log.i(TAG, "Initialized with " + kits.length + " kit(s)");
        return sInstance;
    }

    /**
     * The registered kit of this class, or null when Fabric was not initialized with one.
     */
    public static <T extends Kit> T getKit(Class<T> kitClass) {
        Fabric fabric = sInstance;
        if (fabric != null) {
            for (Kit kit : fabric.mKits) {
                if (kitClass.isInstance(kit)) {
                    return kitClass.cast(kit);
                }
            }
        }
        return null;
    }
}
