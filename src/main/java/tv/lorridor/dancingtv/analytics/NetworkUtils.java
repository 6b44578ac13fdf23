/*
 * Maps the connectivity service's active network to one of five string codes. It reads the state
 * again on every call and keeps nothing between calls, so the answer reflects the moment it is
 * asked.
 */
package tv.lorridor.dancingtv.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of the active network as a number in text, for request headers and for pausing the
 * event queue: "0" none, "1" wifi, "2" mobile, "3" ethernet, "4" any other connected network.
 */
public class NetworkUtils {

    public static final String NETWORK_NONE = "0";
    public static final String NETWORK_WIFI = "1";
    public static final String NETWORK_MOBILE = "2";
    public static final String NETWORK_ETHERNET = "3";
    public static final String NETWORK_OTHER = "4";

    /**
     * "0" when there is no active network, it is not connected, or its state cannot be read
     * (e.g. without the ACCESS_NETWORK_STATE permission).
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing connectivity service is treated the same as having no network.
            info = cm != null ? cm.getActiveNetworkInfo() : null;
        } catch (SecurityException e) {
            info = null;
        }
        // A network that exists but is not yet connected, for example still connecting, is
        // reported as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than these three, such as Bluetooth or VPN, falls through to
        // "4".
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return NETWORK_ETHERNET;
            default:
                return NETWORK_OTHER;
        }
    }
}
