/*
 * Turns the platform connectivity broadcast into app-wide online or offline messages sent through
 * GlobalMessageService. enable() switches this manifest receiver on or off at runtime, so when it
 * is disabled no connectivity messages are produced.
 */
package com.meldalio.tv.core;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.meldalio.magiogo.R;

import eu.inloop.android.util.SL;
import eu.inloop.android.util.services.GlobalMessageService;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // A missing EXTRA_NO_CONNECTIVITY defaults to false and is treated as connected.
            boolean connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (connected) {
                SL.get(GlobalMessageService.class).sendEmptyMessage(R.id.message_connectivity_online);
            } else {
                SL.get(GlobalMessageService.class).sendEmptyMessage(R.id.message_connectivity_offline);
            }
        }
    }

    public static void enable(Context context, boolean enableMobileUpdates) {
        PackageManager pm = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, ConnectivityChangeReceiver.class);
        // DONT_KILL_APP changes the component state without stopping the running process.
        pm.setComponentEnabledSetting(componentName, enableMobileUpdates ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

}
