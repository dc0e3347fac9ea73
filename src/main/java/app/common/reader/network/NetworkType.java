package app.common.reader.network;

/**
 * Kind of the active network connection, as reported by {@link NetworkUtils#getNetworkType}.
 * NETWORK_NO means no connected network.
 */
public enum NetworkType {
    NETWORK_NO,
    NETWORK_WIFI,
    NETWORK_MOBILE,
    NETWORK_UNKNOWN
}
