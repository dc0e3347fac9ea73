/*
 * Parses GameInfo from streams and files and RemoteGameData from readers. The test checks what
 * makes each valid, which fields each keeps, and what each gives back on empty, missing or
 * truncated input.
 */
package app.game.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameConfigTest {

    @Test
    public void gameInfoIsValidOnlyWithAGameCode() throws Exception {
        // Unknown keys such as version and extra are tolerated; the nested ad object is kept as a
        // map of its entries.
        GameInfo ok = info("{\"game_code\":\"10001\",\"game_name\":\"Blocks\",\"version\":3,\"extra\":[1],\"ad\":{\"banner\":\"2001\"}}");
        assertTrue(ok.isValid());
        assertEquals("10001", ok.getGameId());
        assertEquals("Blocks", ok.getGameName());
        assertEquals("2001", ok.getGameAd().get("banner"));
        assertFalse(info("{\"game_name\":\"x\"}").isValid());
        // A present but empty game_code still counts as invalid.
        assertFalse(info("{\"game_code\":\"\"}").isValid());
        // Truncated JSON yields an invalid object whose game id is an empty string, not null,
        // along with its parse error message.
        GameInfo broken = info("{\"game_code\":\"10001\",");
        assertFalse(broken.isValid());
        assertEquals("", broken.getGameId());
        assertEquals("解析Json内容错误", broken.getErrorMessage());

        File empty = File.createTempFile("game_info", ".json");
        empty.deleteOnExit();
        // A file of zero bytes gets its own error message, apart from a parse error.
        assertEquals("文件大小为0", GameInfo.createFromPath(empty.getPath()).getErrorMessage());
        Files.write(empty.toPath(), "{\"game_code\":\"7\"}".getBytes());
        assertTrue(GameInfo.createFromPath(empty.getPath()).isValid());
        // A path with no file behind it is invalid too.
        assertFalse(GameInfo.createFromPath(empty.getPath() + ".missing").isValid());
    }

    @Test
    public void remoteGameDataReadsOnlyTheDataObject() {
        // Only the object under data is read: the top-level id "top" and the nested more.id are
        // ignored.
        RemoteGameData g = RemoteGameData.createFromReader(new StringReader(
                "{\"code\":200,\"id\":\"top\",\"data\":{\"id\":\"10002\",\"title\":\"跳跃小球\",\"icon\":\"http://h/i.png\","
                        + "\"game_url\":\"http://h/p.ndg\",\"more\":{\"id\":\"x\"}}}"));
        assertEquals("10002", g.getId());
        assertEquals("跳跃小球", g.getTitle());
        assertEquals("http://h/i.png", g.getIconUrl());
        assertEquals("http://h/p.ndg", g.getGameUrl());
        // Without a data object every field stays null, whatever the code.
        assertNull(RemoteGameData.createFromReader(new StringReader("{\"code\":404,\"desc\":\"no such game\"}")).getId());
        assertNull(RemoteGameData.createFromReader(new StringReader("{\"data\":null}")).getId());
        // When input is cut off, the fields read before the cut are kept and later ones stay null.
        RemoteGameData cut = RemoteGameData.createFromReader(new StringReader("{\"data\":{\"id\":\"10003\",\"title\":"));
        assertEquals("10003", cut.getId());
        assertNull(cut.getTitle());
    }

    private static GameInfo info(String json) {
        return GameInfo.createFromStream(new ByteArrayInputStream(json.getBytes()));
    }
}
