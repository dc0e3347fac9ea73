/*
 * Tests ServerSetting.apply, which rewrites URLs against a system property; each test sets or
 * clears that property.
 */
package app.config;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

/** The server setting replaces scheme, host and port and keeps path and query; unset, URLs stay. */
public class ServerSettingTest {
    /**
     * Read when JUnit builds the instance, which it does once per test, before the test body
     * changes the property.
     */
    private final String saved = System.getProperty(ServerSetting.PROPERTY);

    @After
    public void restore() {
        // Puts back exactly what was there, including the property being absent.
        if (saved == null) {
            System.clearProperty(ServerSetting.PROPERTY);
        } else {
            System.setProperty(ServerSetting.PROPERTY, saved);
        }
    }

    @Test
    public void rewritesSchemeHostAndPortOnly() {
        String img = "https://ss0.example/94oJ/timg?image&src=http://p2.example/t01.jpg";
        System.clearProperty(ServerSetting.PROPERTY);
        assertEquals(img, ServerSetting.apply(img));
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:8099/");
        assertEquals("http://127.0.0.1:8099/94oJ/timg?image&src=http://p2.example/t01.jpg", ServerSetting.apply(img));
        assertEquals("http://127.0.0.1:8099/news/info/list?cate_id=1&page_num=2",
                ServerSetting.apply("https://fast-app.example/news/info/list?cate_id=1&page_num=2"));
        // A URL with no path gets none added: the setting's trailing slash is not carried over.
        assertEquals("http://127.0.0.1:8099", ServerSetting.apply("http://203.0.113.10:8092"));
        assertEquals("http://127.0.0.1:8099?id=7", ServerSetting.apply("http://games.example?id=7"));
        // A URL with no host part comes back unchanged.
        assertEquals("about:blank", ServerSetting.apply("about:blank"));
        assertNull(ServerSetting.apply(null));
    }
}
