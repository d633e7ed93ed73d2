/*
 * Tests ItemLookup's requests to the product API against the local stub server that
 * Start.startStubServer brings up. They cover filtered searches, reading a single item, the
 * best-seller walk over US browse nodes, refusal of a request signed with the wrong secret, and
 * getMinPrice. The expected counts and ASINs come from the fixed items the stub server holds.
 */
package com.elnenia.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elnenia.Start;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The signed product-API requests and the rules of reading their answers. */
@RunWith(RobolectricTestRunner.class)
public class ItemLookupTest {

    @Test
    public void searchFiltersByPriceDiscountAndBrand() throws Exception {
        Start.startStubServer();
        ItemLookup lookup = new ItemLookup(ItemLookup.ENDPOINT_US);
        // Going by the test name, the fourth and fifth arguments bound the price, the sixth asks
        // for a minimum discount and the seventh names a brand; unused filters are null.
        List<AmazonInfo> cheap = lookup.searchProduct("wireless", "All", 10, "5000", "10000", null, null);
        assertEquals(1, cheap.size());
        assertEquals("B00E0001AA", cheap.get(0).asin);
        assertEquals(1, lookup.searchProduct("backpack", "All", 10, null, null, "30", null).size());
        // The same discount filter that finds a backpack in All finds nothing in the Apparel
        // index, so the index narrows the search.
        assertEquals(0, lookup.searchProduct("jacket", "Apparel", 10, null, null, "30", null).size());
        // An empty keyword still searches when an index and a brand are given.
        assertEquals(2, lookup.searchProduct("", "Electronics", 10, null, null, null, "Soundwave").size());
    }

    @Test
    public void lookupReadsOneItem() throws Exception {
        Start.startStubServer();
        AmazonInfo info = new ItemLookup(ItemLookup.ENDPOINT_CA).getProductInfo("B00E0005AE");
        assertEquals("B00E0005AE", info.asin);
        assertEquals("USB-C Charging Cable 2-Pack", info.title);
        // The link is built from the endpoint used, so the CA endpoint yields an amazon.ca product
        // link.
        assertEquals("http://www.amazon.ca/dp/B00E0005AE", info.link);
        assertEquals("$15.99", info.price);
        assertEquals("Electronics", info.category);
    }

    private static List<String> asins(List<AmazonInfo> products) {
        List<String> asins = new ArrayList<String>();
        for (AmazonInfo product : products) {
            asins.add(product.asin);
        }
        return asins;
    }

    @Test
    public void bestSellerWalkSearchesANodeInItsOwnIndexAndStopsWhenInterrupted() throws Exception {
        Start.startStubServer();
        final ItemLookup lookup = new ItemLookup(ItemLookup.ENDPOINT_US);
        // The first browse node's value in the US map is its search index; a direct search of that
        // index gives the list the walk should return.
        String node = ItemLookup.initBroserNodeUS().keySet().iterator().next();
        List<AmazonInfo> inIndex = lookup.searchProduct(null, ItemLookup.initBroserNodeUS().get(node), 10,
                null, null, null, null);
        final List<List<AmazonInfo>> found = new ArrayList<List<AmazonInfo>>();
        Thread walk = new Thread(() -> {
            // Interrupting the thread before the walk starts makes getBestSellerInUS stop after
            // the first node, so its result equals that one search.
            Thread.currentThread().interrupt();
            found.add(lookup.getBestSellerInUS());
        });
        // As a daemon with a bounded join, a walk that never ends cannot hold the test run open; a
        // found size of 1 proves the walk returned.
        walk.setDaemon(true);
        walk.start();
        walk.join(20000);
        assertEquals(1, found.size());
        assertEquals(asins(inIndex), asins(found.get(0)));
    }

    @Test
    public void requestSignedWithAnotherSecretIsRefused() throws Exception {
        Start.startStubServer();
        Map<String, String> params = new HashMap<String, String>();
        params.put("Operation", "ItemLookup");
        params.put("ItemId", "B00E0001AA");
        String url = SignedRequestsHelper.getInstance(ItemLookup.ENDPOINT_US, "YOUR_AWS_ACCESS_KEY_ID", "another secret")
                .sign(params);
        // The stub server recomputes the signature with its own secret and refuses a mismatch with
        // HTTP 403.
        assertEquals(403, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void minPriceIgnoresZeroAndNull() {
        // A null price is skipped, and zero counts as missing unless both prices are zero: for 0
        // and 5 the result is 5, and for 0 and 0 it is 0.
        assertNull(ItemLookup.getMinPrice(null, null));
        assertEquals(5f, ItemLookup.getMinPrice(null, 5f), 0);
        assertEquals(3f, ItemLookup.getMinPrice(5f, 3f), 0);
        assertEquals(5f, ItemLookup.getMinPrice(0f, 5f), 0);
        assertEquals(0f, ItemLookup.getMinPrice(0f, 0f), 0);
    }
}
