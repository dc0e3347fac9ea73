package app.config;

/**
 * The server setting: the JVM system property {@code app.server} (for example
 * {@code http://127.0.0.1:8099}) replaces the scheme, host and port of every URL the app names.
 * Unset, a URL stays as written.
 */
public final class ServerSetting {
    public static final String PROPERTY = "app.server";

    private ServerSetting() {
    }

    public static String apply(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        // The authority ends at the first '/', '?' or '#' after "://".
        int path = scheme + 3;
        while (path < url.length() && "/?#".indexOf(url.charAt(path)) < 0) {
            path++;
        }
        String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        return base + url.substring(path);
    }
}
