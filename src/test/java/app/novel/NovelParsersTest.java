/*
 * Feeds each novel parser the envelope its request gets, and others it does not accept. The list
 * parser takes msg.data, while the array parser and the category, push and chapter parsers take
 * msg itself. All of them need code 200. Separately, the two status-text tables must agree on
 * statuses 0 to 3.
 */
package app.novel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syritra.libfunreader.vp.novel.NovelListContract;
import com.syritra.libfunreader.vp.novel.NovelMainContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The novel parsers against the envelope shapes each request gets, and the status filter texts. */
@RunWith(RobolectricTestRunner.class)
public class NovelParsersTest {
    /**
     * One book object reused in the envelopes below; its push_url is empty.
     */
    private static final String BOOK = "{\"book_id\":\"b1\",\"title\":\"T\",\"descr\":\"S\",\"words_cnt\":\"12\",\"cate\":\"C\",\"push_url\":\"\"}";

    @Test
    public void listParsersTakeOnlyTheirShapeAndSkipNonObjects() throws Exception {
        NovelInfo.NovelInfoListParser rank = new NovelInfo.NovelInfoListParser();
        // The 7 in the array is not an object and is skipped, leaving one book.
        assertTrue(rank.parseResponse("{\"code\":200,\"msg\":{\"data\":[" + BOOK + ",7]}}"));
        assertEquals(1, rank.asList().size());
        NovelInfo n = rank.asList().get(0);
        assertEquals("b1 T S 12 C", n.getBookId() + " " + n.getTitle() + " " + n.getSummary() + " " + n.getWordCount() + " " + n.getCategory());
        // The right books in the wrong shape are rejected.
        assertFalse(new NovelInfo.NovelInfoListParser().parseResponse("{\"code\":200,\"msg\":[" + BOOK + "]}"));
        // A non-200 code is rejected even in the right shape.
        assertFalse(new NovelInfo.NovelInfoListParser().parseResponse("{\"code\":404,\"msg\":{\"data\":[]}}"));
        // Input that is not JSON returns false.
        assertFalse(new NovelInfo.NovelInfoListParser().parseResponse("not json"));

        NovelInfo.NovelInfoArrayParser today = new NovelInfo.NovelInfoArrayParser();
        assertTrue(today.parseResponse("{\"code\":200,\"msg\":[" + BOOK + "]}"));
        assertEquals("b1", today.asList().get(0).getBookId());
        // The array parser rejects the object shape the list parser takes.
        assertFalse(new NovelInfo.NovelInfoArrayParser().parseResponse("{\"code\":200,\"msg\":{\"data\":[]}}"));

        NovelCategory.CategoryListParser cates = new NovelCategory.CategoryListParser();
        assertTrue(cates.parseResponse("{\"code\":200,\"msg\":[{\"cate\":\"玄幻\",\"count\":\"x\"},{\"cate\":\"都市\",\"count\":2}]}"));
        // A count that is not a number reads as 0.
        assertEquals(0, cates.asList().get(0).getCount());
        assertEquals(2, cates.asList().get(1).getCount());

        NovelPushData.PushListParser push = new NovelPushData.PushListParser();
        // The null entry is skipped, so the first item is the book.
        assertTrue(push.parseResponse("{\"code\":200,\"msg\":[null," + BOOK + "]}"));
        assertEquals("T", push.asList().get(0).getTitle());
    }

    @Test
    public void chapterParserNeedsAnObjectAndStatusCodesMapToTheServerTexts() throws Exception {
        NovelChapter.ChapterParser chapter = new NovelChapter.ChapterParser();
        assertTrue(chapter.parseResponse("{\"code\":200,\"msg\":{\"chapter_title\":\"一\",\"chapter_count\":\"3\",\"web_name\":\"W\"}}"));
        assertEquals("一 3 W", chapter.asData().getChapterTitle() + " " + chapter.asData().getChapterCount() + " " + chapter.asData().getWebName());
        // msg must be an object: an array is rejected, and so is a missing msg with code 404.
        assertFalse(new NovelChapter.ChapterParser().parseResponse("{\"code\":200,\"msg\":[]}"));
        assertFalse(new NovelChapter.ChapterParser().parseResponse("{\"code\":404,\"desc\":\"no such chapter\"}"));

        for (int status = 0; status < 4; status++) {
            // Both caches must give the same text for every status from 0 through 3.
            assertEquals(NovelMainContract.CategoryCache.statusText(status), NovelListContract.NovelListCache.statusText(status));
        }
        assertEquals("已完结", NovelListContract.NovelListCache.statusText(1));
        assertEquals("连载中", NovelListContract.NovelListCache.statusText(2));
        // Status 0 has no text.
        assertEquals("", NovelListContract.NovelListCache.statusText(0));
    }
}
