/*
 * Reports connection state for a context by querying ConnectivityManager on each call, with no
 * cached state. isMobileDataUsed and isRoaming read the currently active network, while
 * isWifiDataUsed asks about the Wi-Fi network directly.
 */
package eu.inmite.android.fw.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import eu.inloop.android.util.interfaces.IService;

/**
 * Network service that has some simple methods to test connection.
 */
public class NetworkService implements IService {

    private final Context mContext;

    public NetworkService(Context context) {
        this.mContext = context;
    }

    /**
     * Inspect connectivity state.
     *
     * @return true if connection available, otherwise false.
     */
    public boolean isConnectionAvailable() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        // A SUSPENDED network also counts as available, so this can return true while data is
        // temporarily not flowing.
        return ni != null && (ni.getState() == NetworkInfo.State.CONNECTED || ni.getState() == NetworkInfo.State.SUSPENDED);
    }

    public boolean isMobileDataUsed() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        // Mobile types cover the default, DUN, high-priority and SUPL variants; the result is
        // false while roaming, even on a mobile network.
        return ni != null && (ni.getType() == ConnectivityManager.TYPE_MOBILE || ni.getType() == ConnectivityManager.TYPE_MOBILE_DUN ||
                ni.getType() == ConnectivityManager.TYPE_MOBILE_HIPRI || ni.getType() == ConnectivityManager.TYPE_MOBILE_SUPL)
                && !ni.isRoaming();
    }

    public boolean isRoaming() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network.
        return ni != null && ni.isRoaming();
    }

    public boolean isWifiDataUsed() {
        ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Queried by type rather than the active network, so this reflects Wi-Fi state even when
        // another network is active.
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // devices without Wi-Fi return no network info
        return networkInfo != null && networkInfo.isConnected();
    }
}
