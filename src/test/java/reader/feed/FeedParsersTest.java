/*
 * Feeds JSON strings directly to the reader's parsers. The first test covers failures. A
 * non-success code keeps code and desc but gives no data. A body that is not JSON puts the
 * exception's text in desc. Each list parser rejects a msg of the wrong shape. The second test
 * covers what parsers keep from good input. Entries that are not objects, or that lack what a
 * parser needs, are dropped, and both field spellings of a category are read. A video's display
 * type follows content_type and the number of images, and a non-numeric is_push reads as 0.
 */
package reader.feed;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import reader.book.BookData;

/** The reader parsers: the envelope's error branches, the payload shapes they need, and the items they keep. */
@RunWith(RobolectricTestRunner.class)
public class FeedParsersTest {

    @Test
    public void envelopeAndShapeErrorsFail() throws Exception {
        ArticleData.ArticleParser detail = new ArticleData.ArticleParser();
        // 404 is not the 200 the good responses here carry, so parsing fails while code and desc
        // are still stored.
        assertFalse(detail.parseResponse("{\"code\":404,\"desc\":\"no such article\"}"));
        assertEquals(404, detail.code);
        assertEquals("no such article", detail.desc);
        assertNull(detail.asData());
        // The body is not JSON, so desc holds the exception's text, which names JSONException.
        assertFalse(detail.parseResponse("<html>busy</html>"));
        assertTrue(detail.desc.contains("JSONException"));
        // lists need msg as an array, promotions and books need msg.data
        assertFalse(new ArticleData.DefaultArticleListParser().parseResponse("{\"code\":200,\"msg\":{\"data\":[]}}"));
        assertFalse(new PromotionData.PromotionListParser().parseResponse("{\"code\":200,\"msg\":[]}"));
        assertFalse(new BookData.BookListParser().parseResponse("{\"code\":200,\"msg\":[]}"));
        // Categories need msg to be an array, so an object fails.
        assertFalse(new CategoryData.CategoryListParser().parseResponse("{\"code\":200,\"msg\":{}}"));
    }

    @Test
    public void itemsKeptAndRead() throws Exception {
        PromotionData.PromotionListParser deals = new PromotionData.PromotionListParser();
        // Of three entries only the first survives: the second has no id and the third is a
        // number, not an object.
        assertTrue(deals.parseResponse("{\"code\":200,\"msg\":{\"data\":[{\"id\":\"d1\",\"commision_title\":\"满99减20\"},{\"title\":\"no id\"},7]}}"));
        ArrayList<PromotionData> kept = deals.asList();
        assertEquals(1, kept.size());
        // The title comes from the key spelled commision_title.
        assertEquals("满99减20", kept.get(0).getPromotionTitle());

        CategoryData.CategoryListParser cates = new CategoryData.CategoryListParser();
        // The first category uses cate_id and cate, the second id and name, and both pairs are
        // read.
        assertTrue(cates.parseResponse("{\"code\":200,\"msg\":[{\"cate_id\":\"1\",\"cate\":\"推荐\"},{\"id\":\"101\",\"name\":\"本地\"}]}"));
        assertEquals("1推荐", cates.asList().get(0).getId() + cates.asList().get(0).getName());
        assertEquals("101本地", cates.asList().get(1).getId() + cates.asList().get(1).getName());

        VideoData.VideoListParser videos = new VideoData.VideoListParser();
        // A video content_type gives the video type with its url from click_url. Three images give
        // the small-image type. One image with an empty big_pic_url gives the large-image type,
        // with the first image as its image url.
        assertTrue(videos.parseResponse("{\"code\":200,\"msg\":["
                + "{\"content_type\":\"video\",\"images\":[\"a\"],\"click_url\":\"u1\"},"
                + "{\"images\":[\"a\",\"b\",\"c\"]},"
                + "{\"images\":[\"a\"],\"big_pic_url\":\"\"}]}"));
        ArrayList<ArticleData> v = videos.asList();
        assertEquals(ArticleData.DISPLAY_TYPE_VIDEO, v.get(0).getDisplayType());
        assertEquals("u1", v.get(0).getUrl());
        assertEquals(ArticleData.DISPLAY_TYPE_SMALL_IMAGE, v.get(1).getDisplayType());
        assertEquals(ArticleData.DISPLAY_TYPE_LARGE_IMAGE, v.get(2).getDisplayType());
        assertEquals("a", v.get(2).getImgUrl());

        BookData.BookListParser books = new BookData.BookListParser();
        // The bare string is dropped, cate becomes the category, and the non-numeric is_push x
        // reads as 0.
        assertTrue(books.parseResponse("{\"code\":200,\"msg\":{\"data\":[{\"title\":\"星河剑主\",\"cate\":\"玄幻\",\"is_push\":\"x\"},\"skip\"]}}"));
        assertEquals(1, books.asList().size());
        assertEquals("玄幻", books.asList().get(0).getCategory());
        assertEquals(0, books.asList().get(0).getIsPush());
    }
}
