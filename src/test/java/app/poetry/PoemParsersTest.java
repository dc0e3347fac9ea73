/*
 * Feeds hand-built JSON envelopes to the parsers nested in Dynasty, Poet and PoemData. Each parser
 * must accept only its own shape of msg (a bare array, an object holding a data array, or a single
 * object) together with code 200, and reject the other shapes. Parsed values are read back through
 * asList or asData.
 */
package app.poetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The poem parsers against the envelope shapes each request gets. */
@RunWith(RobolectricTestRunner.class)
public class PoemParsersTest {
    /**
     * One poem object reused inside every envelope shape below.
     */
    private static final String POEM = "{\"id\":\"s1\",\"poet\":\"P\",\"title\":\"T\",\"content\":\"a，b。\"}";

    @Test
    public void dynastyIndexKeepsOnlyDynastiesWithPoetLists() throws Exception {
        Dynasty.DynastyListParser index = new Dynasty.DynastyListParser();
        // The 唐 entry's poets array also holds a bare number, and the 宋 entry has no poets. The
        // expected single dynasty with one poet shows that both are dropped.
        assertTrue(index.parseResponse("{\"code\":200,\"msg\":[{\"dynasty\":\"唐\",\"poets\":[{\"name\":\"李白\",\"poetry_count_zh\":\"二首\"},1]},"
                + "{\"dynasty\":\"宋\"}]}"));
        assertEquals(1, index.asList().size());
        Dynasty tang = index.asList().get(0);
        assertEquals("唐 1 李白 二首", tang.getDynasty() + " " + tang.getPoets().size() + " " + tang.getPoets().get(0).getName()
                + " " + tang.getPoets().get(0).getPoetryCountZh());
        // An object msg where the index expects an array is rejected.
        assertFalse(new Dynasty.DynastyListParser().parseResponse("{\"code\":200,\"msg\":{\"data\":[]}}"));

        Poet.PoetListParser poets = new Poet.PoetListParser();
        assertTrue(poets.parseResponse("{\"code\":200,\"msg\":{\"data\":[{\"name\":\"杜甫\",\"url\":\"u\"}]}}"));
        assertEquals("杜甫 u", poets.asList().get(0).getName() + " " + poets.asList().get(0).getUrl());
        // A bare array msg is rejected by the poet list parser, which wants msg.data.
        assertFalse(new Poet.PoetListParser().parseResponse("{\"code\":200,\"msg\":[]}"));
        // A 404 envelope with only a desc field fails the single-poet parser.
        assertFalse(new Poet.PoetParser().parseResponse("{\"code\":404,\"desc\":\"no such poet\"}"));
    }

    @Test
    public void poemParsersTakeTheShapeOfTheirRequest() throws Exception {
        PoemData.PoemListParser random = new PoemData.PoemListParser();
        assertTrue(random.parseResponse("{\"code\":200,\"msg\":[" + POEM + "]}"));
        assertEquals("P a，b。 s1", random.asList().get(0).getPoet() + " " + random.asList().get(0).getContent() + " " + random.asList().get(0).getId());
        // The random-poem parser rejects the data-wrapped shape, and the message-data list parser
        // below rejects the bare array: each accepts only its own request's shape.
        assertFalse(new PoemData.PoemListParser().parseResponse("{\"code\":200,\"msg\":{\"data\":[" + POEM + "]}}"));

        PoemData.PoemMsgDataListParser list = new PoemData.PoemMsgDataListParser();
        assertTrue(list.parseResponse("{\"code\":200,\"msg\":{\"data\":[" + POEM + "]}}"));
        assertEquals("T", list.asList().get(0).getTitle());
        assertFalse(new PoemData.PoemMsgDataListParser().parseResponse("{\"code\":200,\"msg\":[" + POEM + "]}"));

        PoemData.PoemParser detail = new PoemData.PoemParser();
        assertTrue(detail.parseResponse("{\"code\":200,\"msg\":" + POEM + "}"));
        assertEquals("T", detail.asData().getTitle());
        // Code 500 fails even though msg holds a well-formed poem.
        assertFalse(new PoemData.PoemParser().parseResponse("{\"code\":500,\"msg\":" + POEM + "}"));
    }
}
