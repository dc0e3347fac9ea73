package com.syritra.galvozo.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    /** Progress is a rising percent ending at 100; the target appears only complete and is left closed; a failed request or an error status leaves nothing. */
    @Test
    public void progressRisesToHundredAndOnlyACompleteFileIsKept() throws Exception {
        byte[] body = new byte[20000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pkg", ex -> {
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.createContext("/missing", ex -> {
            ex.sendResponseHeaders(404, 9);
            ex.getResponseBody().write("not found".getBytes());
            ex.close();
        });
        server.start();
        String setting = System.getProperty("app.server");
        File dir = Files.createTempDirectory("dl").toFile();
        try {
            System.setProperty("app.server", "http://127.0.0.1:" + server.getAddress().getPort());
            List<Float> seen = new ArrayList<>();
            File target = new File(dir, "obb/10002.ndg");
            assertTrue(new FileDownloader(seen::add).downloadFile("http://games.example/pkg", target.getPath()));
            assertArrayEquals(body, Files.readAllBytes(target.toPath()));
            assertFalse(new File(target.getPath() + ".nd_tmp").exists());
            assertTrue(seen.size() >= 2);
            for (int i = 1; i < seen.size(); i++) {
                assertTrue(seen.get(i) > seen.get(i - 1));
            }
            assertEquals(100f, seen.get(seen.size() - 1), 0.001f);
            StringBuilder open = new StringBuilder(); // the written file is no longer held open
            for (File fd : new File("/proc/self/fd").listFiles()) {
                open.append(fd.getCanonicalPath()).append('\n');
            }
            assertFalse(open.toString().contains(target.getCanonicalPath() + "\n"));

            File missing = new File(dir, "obb/10004.ndg"); // an error status is no file
            assertFalse(new FileDownloader(seen::add).downloadFile("http://games.example/missing", missing.getPath()));
            assertFalse(missing.exists());

            System.setProperty("app.server", "http://127.0.0.1:9");
            File refused = new File(dir, "obb/10003.ndg");
            assertFalse(new FileDownloader(seen::add).downloadFile("http://games.example/pkg", refused.getPath()));
            assertFalse(refused.exists());
        } finally {
            System.setProperty("app.server", setting == null ? "" : setting);
            server.stop(0);
        }
    }
}
