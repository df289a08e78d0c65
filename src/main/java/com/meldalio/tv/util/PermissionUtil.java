/*
 * Wraps ContextCompat and ActivityCompat permission calls so callers can check, request and ask
 * about rationale with one call each.
 */
package com.meldalio.tv.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

    /**
     * Any state other than PERMISSION_GRANTED counts as denied.
     */
    public static boolean isPermissionDenied(@NonNull Context context, @NonNull String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The result comes back through the activity's onRequestPermissionsResult, tagged with
     * requestId, so callers must use distinct ids to tell requests apart.
     */
    public static void requestPermissions(@NonNull Activity context, @NonNull String[] permission, int requestId) {
        ActivityCompat.requestPermissions(context, permission, requestId);
    }

    /**
     * Puts the single permission into a one-element array. It behaves the same as
     * requestPermissions otherwise.
     */
    public static void requestPermission(@NonNull Activity context, @NonNull String permission, int requestId) {
        ActivityCompat.requestPermissions(context, new String[] { permission }, requestId);
    }

    public static boolean shouldShowRequestPermissionRationale(@NonNull Activity context, @NonNull String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(context, permission);
    }
}
