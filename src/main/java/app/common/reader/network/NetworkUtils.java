/*
 * Maps the system's active network to a NetworkType: a missing connectivity service, no active
 * network or one not yet connected all give NETWORK_NO, and only Wi-Fi and mobile are told apart.
 */
package app.common.reader.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the active network from the ConnectivityManager.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * NETWORK_NO when there is no connected active network, otherwise its kind.
     */
    public static NetworkType getNetworkType(Context context) {
        final ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager counts as having no active network instead of failing here.
        final NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.NETWORK_MOBILE;
            // Any other connection type the info reports lands here.
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }
}
