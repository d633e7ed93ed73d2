/*
 * Tests how a deal post is read from WordPress JSON and shown. Post parses the JSON into fields,
 * custom fields and photo sizes, and PostDataUtils.setData fills and hides the price and seller
 * views from it. StringUtil formats prices and turns timestamps into relative text. Most tests
 * build on the single POST fixture.
 */
package com.elnenia.cmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.elnenia.util.PostDataUtils;
import com.elnenia.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How a deal post is read and shown: Post, CustomFeild, PostDataUtils and StringUtil. */
@RunWith(RobolectricTestRunner.class)
public class PostRulesTest {
    /**
     * Each custom field is a one-element string array; sale_price is empty, and the single
     * attachment carries only medium and full image sizes.
     */
    private static final String POST = "{\"id\":7,\"url\":\"http://deal.example/p7/\","
            + "\"title\":\"Tai nghe &amp; s\\u1ea1c\",\"content\":\"<p>x</p>\",\"date\":\"2026-12-01 10:30:00\","
            + "\"custom_fields\":{\"regular_price\":[\"120000\"],\"sale_price\":[\"\"],"
            + "\"company_name\":[\"Shop A\"],\"wpazproduct\":[\"http://shop.example/go/7\"],"
            + "\"coupon_code\":[\"SAVE10\"]},"
            + "\"attachments\":[{\"images\":{\"medium\":{\"url\":\"http://i/m.png\",\"width\":300,\"height\":300},"
            + "\"full\":{\"url\":\"http://i/f.png\",\"width\":800,\"height\":600}}}]}";

    @Test
    public void readsWordpressPost() throws Exception {
        Post post = new Post(new JSONObject(POST));
        assertEquals("7", post.getId());
        // HTML entities in the title are decoded when the post is read.
        assertEquals("Tai nghe & sạc", post.getTitle());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-12-01 10:30"), post.getPublishedDate());
        assertEquals("120000", post.getCustomFeilds().getPrice());
        // An empty sale price is read as null, not as an empty string.
        assertNull(post.getCustomFeilds().getPriceSaleOff());
        assertEquals("Shop A", post.getSellerName());
        assertEquals("SAVE10", post.getCustomFeilds().getCouponCode());
        assertEquals("http://i/m.png", post.getDealPhoto("medium").getUrl());
        assertEquals(600, post.getDealPhoto("full").getHeight());
        // Asking for a size the attachment lacks gives null.
        assertNull(post.getDealPhoto("large"));
        // The deal URL comes from the wpazproduct field when it is present.
        assertEquals("http://shop.example/go/7", Post.getDealURL(post));
    }

    @Test(expected = ParseException.class)
    public void badDateFailsThePost() throws Exception {
        // A date that does not parse makes the constructor throw ParseException instead of leaving
        // the date unset.
        new Post(new JSONObject(POST.replace("2026-12-01 10:30:00", "yesterday")));
    }

    @Test
    public void postWithoutAttachmentsOrLinkFallsBack() {
        // Without attachments there is no photo, and without a wpazproduct link the deal URL falls
        // back to the post's own URL.
        Post post = new Post();
        post.setUrl("http://deal.example/p8/");
        assertNull(post.getDealPhoto("medium"));
        assertEquals("http://deal.example/p8/", Post.getDealURL(post));
        post.setUrlPhoto("http://i/p.png");
        // A photo URL set directly is returned for any size asked for.
        assertEquals("http://i/p.png", post.getDealPhoto("full").getUrl());
    }

    @Test
    public void setDataHidesMissingAndUnformattablePrices() throws Exception {
        Post post = new Post(new JSONObject(POST));
        TextView oldPrice = new TextView(RuntimeEnvironment.getApplication());
        TextView newPrice = new TextView(RuntimeEnvironment.getApplication());
        TextView seller = new TextView(RuntimeEnvironment.getApplication());
        // With only a regular price, the old-price view shows it formatted and the new-price view
        // is hidden.
        PostDataUtils.setData(post, oldPrice, newPrice, seller, "", null, null);
        assertEquals(View.VISIBLE, oldPrice.getVisibility());
        assertEquals(StringUtil.formatPriceFromString("120000"), oldPrice.getText().toString());
        assertEquals(View.GONE, newPrice.getVisibility());
        assertEquals("Shop A", seller.getText().toString());

        // A price such as "$12.99" fails the price-format check, so the new price stays hidden; an
        // empty company name hides the seller view.
        post.getCustomFeilds().setPriceSaleOff("$12.99");
        post.getCustomFeilds().setCompanyName("");
        PostDataUtils.setData(post, oldPrice, newPrice, seller, "", null, null);
        assertEquals(View.GONE, newPrice.getVisibility());
        assertEquals(View.GONE, seller.getVisibility());
    }

    @Test
    public void pricesAndTimesReadForPeople() {
        String price = StringUtil.formatPriceFromString("150000");
        // 150000 is grouped with dots and ends with the dong sign.
        assertTrue(price, price.startsWith("150.000") && price.endsWith("₫"));
        assertTrue(StringUtil.isvalidFormatPrice("150000"));
        // Only digit strings count as a valid price, so a decimal value is refused.
        assertFalse(StringUtil.isvalidFormatPrice("12.5"));
        // A timestamp three days back, in the yyyy-MM-dd HH:mm:ss form, reads as "3 days ago";
        // text in any other form gives null.
        String time = StringUtil.getHumanTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L)));
        assertEquals("3 days ago", time);
        assertNull(StringUtil.getHumanTime("3 days"));
    }
}
