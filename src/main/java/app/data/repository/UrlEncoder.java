/*
 * Percent-encodes query values as UTF-8, e.g. "a b&c" becomes "a+b%26c". A null input or any
 * failure returns an empty string.
 */
package app.data.repository;

import java.net.URLEncoder;

public class UrlEncoder {

    public static String encode(String src) {
        try {
            return URLEncoder.encode(src, "UTF-8");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

}
