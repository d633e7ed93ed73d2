/*
 * Builds signed product-search and item-lookup requests for a remote e-commerce web service,
 * fetches the XML answers and turns each Item element into an AmazonInfo. A constructor call
 * stores a SignedRequestsHelper in a static field, and every request method then uses it to sign
 * its parameter map into a request URL, so an instance must be constructed before any request is
 * made. The DOM parser fetches that URL itself. Nested loops match child elements by name, copy
 * their text into AmazonInfo fields and fold numeric prices through getMinPrice. Best-seller
 * collection walks a fixed table of browse nodes with blocking 30-second pauses, and does a full
 * item lookup for any entry without a usable price. Most failures are logged and turned into null
 * results rather than thrown.
 */
package com.elnenia.api;

import android.util.Log;

import com.elnenia.settings.AWSKey;
import com.elnenia.util.StringUtil;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Instances hold no fields of their own; all request state is the static helper. Instances built
 * for different endpoints therefore all sign with whichever helper was created last.
 */
public class ItemLookup {

    public static final String AMAZON_SELLER_NAME = "Amazon";

    /**
     * Sent as the AssociateTag parameter by all three request builders: item lookup, best-seller
     * search and keyword search.
     */
    private static final String ASSOCIATE_TAG = "YOUR_ASSOCIATE_TAG";
    /**
     * Handed, with the chosen endpoint, to SignedRequestsHelper.getInstance in the constructor;
     * nothing else here reads them.
     */
    private static final String AWS_ACCESS_KEY_ID = "YOUR_AWS_ACCESS_KEY_ID";
    private static final String AWS_SECRET_KEY = "YOUR_AWS_SECRET_KEY";
    /**
     * Log tag used by every Log call in this class.
     */
    public static String TAG = "ItemLookup";

    /**
     * Regional host names; a caller passes one to the constructor, which is the only place an
     * endpoint enters this class.
     */
    public static final String ENDPOINT_UK = "webservices.amazon.co.uk";
    public static final String ENDPOINT_IT = "webservices.amazon.it";
    public static final String ENDPOINT_CN = "webservices.amazon.cn";
    public static final String ENDPOINT_CA = "webservices.amazon.ca";
    public static final String ENDPOINT_DE = "webservices.amazon.de";
    public static final String ENDPOINT_ES = "webservices.amazon.es";
    public static final String ENDPOINT_FR = "webservices.amazon.fr";
    public static final String ENDPOINT_JP = "webservices.amazon.co.jp";
    public static final String ENDPOINT_US = "webservices.amazon.com";
    public static final String ENDPOINT_IN = "webservices.amazon.in";

    /**
     * Static, so one helper is shared by every instance and each constructor call replaces it. It
     * stays null until a constructor call succeeds, and any request method reached before that
     * fails on the null reference when it calls sign.
     */
    private static SignedRequestsHelper helper;

    /**
     * If getInstance throws, only the stack trace is printed, and helper keeps whatever value it
     * had before this call.
     */
    public ItemLookup(String endPoint) {
        try {
            helper = SignedRequestsHelper.getInstance(endPoint, AWS_ACCESS_KEY_ID, AWS_SECRET_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up one item by its ASIN, asking for response groups that carry list, lowest-new and
     * per-variation offer prices, which fetchProductInfo folds into minPrice. Returns null when
     * the request or parse fails. Otherwise the ASIN argument is written back last, replacing any
     * ASIN or ParentASIN text read from the answer.
     */
    public AmazonInfo getProductInfo(String ASIN) {
        // Replaced by the result of fetchProductInfo below; this instance itself is never
        // returned.
        AmazonInfo product = new AmazonInfo();
        String ItemId = ASIN;
        String requestUrl = null;

        Map<String, String> params = new HashMap<String, String>();
        params.put("Service", "AWSECommerceService");
        params.put("Version", "2013-08-01");
        params.put("Operation", "ItemLookup");
        params.put("ItemId", ItemId);
        params.put("ResponseGroup",
                "Large,Offers,VariationOffers,EditorialReview,VariationImages");
        params.put("AssociateTag", ASSOCIATE_TAG);

        // The signed result is the URI the DOM parser in fetchProductInfo fetches, so all
        // parameters must be in the map before this call.
        requestUrl = helper.sign(params);
        product = fetchProductInfo(requestUrl);
        // Needed because fetchProductInfo may have stored a ParentASIN or a nested variation's
        // ASIN in the same field. A null from a failed fetch is returned unchanged.
        if (product != null) {
            product.setAsin(ASIN);
        }

        return product;
    }

    /**
     * Searches one browse node within its own search index, sorted by sales rank. Only the first
     * result page is requested.
     */
    private List<AmazonInfo> getBestSellerByBrowserNode(String BrowseNodeID, String SearchIndex) throws Exception {
        String ResponseGroup = "Medium";
        String ItemPage = "1";
        String requestUrl = null;

        // Unlike getProductInfo and searchProduct, no Version parameter is put into this map.
        Map<String, String> params = new HashMap<String, String>();
        params.put("Service", "AWSECommerceService");
        params.put("Operation", "ItemSearch");
        params.put("SearchIndex", SearchIndex);
        params.put("BrowseNode", BrowseNodeID);
        params.put("Sort", "salesrank");
        params.put("ItemPage", ItemPage);
        params.put("ResponseGroup", ResponseGroup);
        params.put("AssociateTag", ASSOCIATE_TAG);

        // Signed once; every retry below reuses the same URL.
        requestUrl = helper.sign(params);
        List<AmazonInfo> listProduct = null;

        // Retry on host lookup failures, waiting between attempts
        int count = 0;
        final int maxTries = 3;
        // Trace: the first and second UnknownHostException each wait 30 s and retry. The third
        // waits 30 s and is rethrown, so a host that never resolves costs 90 s of sleeping before
        // the caller sees the error. Any other exception, such as a parse error, leaves the loop
        // at once.
        while (true) {
            try {
                listProduct = fetchProductInBestSellerInfo(requestUrl);
            } catch (final UnknownHostException e) {
                // The sleep comes before the count check, so even the final failure waits. An
                // interrupt during the sleep throws InterruptedException out of this method, which
                // getBestSellerInUS handles apart from other errors.
                Thread.sleep(30 * 1000);
                if (++count == maxTries) throw e;
                continue;
            }
            // Reached only after a fetch that did not throw.
            break;
        }
        return listProduct;
    }

    /**
     * Parses a search answer into one AmazonInfo per Item element. getElementsByTagName returns
     * all descendants, so any Item nested deeper than the result list is also turned into an
     * entry. Parser, SAX and I/O exceptions propagate, which lets the retry loop in the caller see
     * UnknownHostException.
     */
    private List<AmazonInfo> fetchProductInBestSellerInfo(String requestUrl)
            throws ParserConfigurationException, SAXException, IOException {
        List<AmazonInfo> listProduct = new ArrayList<AmazonInfo>();
        String value;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        // parse(String) treats the text as a URI and reads it, so this line performs the network
        // request and blocks until the whole answer is parsed.
        Document doc = db.parse(requestUrl);

        NodeList listItem = doc.getElementsByTagName("Item");
        for (int i = 0; i < listItem.getLength(); i++) {
            AmazonInfo info = new AmazonInfo();

            // Children include text nodes such as whitespace. Their names never match the element
            // names below, so they fall through every branch.
            NodeList listItemAttr = listItem.item(i).getChildNodes();
            for (int j = 0; j < listItemAttr.getLength(); j++) {
                String nodeName = listItemAttr.item(j).getNodeName();
                if (nodeName.equals("ASIN")) {
                    value = listItemAttr.item(j).getTextContent();
                    info.asin = value;

                } else if (nodeName.equals("DetailPageURL")) {
                    value = listItemAttr.item(j).getTextContent();
                    info.link = value;

                } else if (nodeName.equals("LargeImage")) {
                    NodeList elems = listItemAttr.item(j).getChildNodes();
                    // Takes the text of the first child node of LargeImage, whatever its name or
                    // kind; fetchProductInfo and getInfoItem instead look for a child named URL.
                    // An empty LargeImage makes item(0) null, and the call then throws out of this
                    // method.
                    info.photo = elems.item(0).getTextContent();

                } else if (nodeName.equals("ItemAttributes")) {
                    NodeList elems = listItemAttr.item(j).getChildNodes();
                    for (int k = 0; k < elems.getLength(); k++) {
                        if (elems.item(k).getNodeName().equals("Title")) {
                            value = elems.item(k).getTextContent();
                            info.title = value;

                        } else if (elems.item(k).getNodeName().equals("Manufacturer")) {
                            value = elems.item(k).getTextContent();
                            info.manufacturer =  value;

                        } else if (elems.item(k).getNodeName().equals("ProductGroup")) {
                            value = elems.item(k).getTextContent();
                            info.category = value;

                        } else if (elems.item(k).getNodeName().equals("ListPrice")) {
                            NodeList listPrices = elems.item(k).getChildNodes();
                            for (int l = 0; l < listPrices.getLength(); l++) {
                                if (listPrices.item(l).getNodeName().equals("FormattedPrice")) {
                                    value = listPrices.item(l).getTextContent();
                                    // ListPrice here and LowestNewPrice under OfferSummary both
                                    // write price, so price ends with whichever comes later in the
                                    // Item. minPrice keeps the lower nonzero of the two parsed
                                    // values.
                                    info.price = value;
                                    if (isvalidFormatPrice(info.price)) {
                                        // Only text that StringUtil accepts as a price reaches
                                        // parseFloat, which reads that text itself.
                                        Float fltPrice = Float.parseFloat(info.price);
                                        // Example: ListPrice 20.00 followed by LowestNewPrice
                                        // 15.50 leaves minPrice at 15.5. If one of them parsed to
                                        // 0, getMinPrice drops it and keeps the other.
                                        info.minPrice = getMinPrice(info.minPrice, fltPrice);
                                    }
                                }
                            }

                        } else if (elems.item(k).getNodeName().equals("Model")) {
                            value = elems.item(k).getTextContent();
                            info.model = value;

                        } else if (elems.item(k).getNodeName().equals("MPN")) {
                            value = elems.item(k).getTextContent();
                            info.MPN = value;
                        }
                    }
                } else if (nodeName.equals("EditorialReviews")) {
                    NodeList elems = listItemAttr.item(j).getChildNodes();
                    for (int k = 0; k < elems.getLength(); k++) {
                        if (elems.item(k).getNodeName().equals("EditorialReview")) {
                            NodeList listDesc = elems.item(k).getChildNodes();
                            for (int l = 0; l < listDesc.getLength(); l++) {
                                if (listDesc.item(l).getNodeName().equals("Content")) {
                                    value = listDesc.item(l).getTextContent();
                                    // With several EditorialReview elements, the last Content read
                                    // wins.
                                    info.desc = value;
                                }
                            }
                        }
                    }

                } else if (nodeName.equals("OfferSummary")) {
                    NodeList elems = listItemAttr.item(j).getChildNodes();
                    for (int k = 0; k < elems.getLength(); k++) {
                        if (elems.item(k).getNodeName().equals("LowestNewPrice")) {
                            NodeList prices = elems.item(k).getChildNodes();
                            for (int l = 0; l < prices.getLength(); l++) {
                                if (prices.item(l).getNodeName().equals("FormattedPrice")) {
                                    value = prices.item(l).getTextContent();
                                    // Overwrites any ListPrice text stored earlier for this Item,
                                    // even when this text then fails the validity check.
                                    info.price = value;
                                    if (isvalidFormatPrice(info.price)) {
                                        Float fltPrice = Float.parseFloat(info.price);
                                        info.minPrice = getMinPrice(info.minPrice, fltPrice);
                                    }

                                }
                            }
                        }
                    }
                }
            }

            // Without a usable price, look the item up in full
            if (info.minPrice == null || info.minPrice == 0) {
                // minPrice is unboxed only after the null check, so a stored 0 compares as a
                // number. The replacement is a fresh AmazonInfo from a second network request, so
                // every field parsed above is discarded. If that lookup fails, getProductInfo
                // returns null, and null is what the list receives.
                info = getProductInfo(info.asin);
            }

            listProduct.add(info);
        }

        return listProduct;
    }

    /**
     * Delegates to StringUtil; only the variation branch of fetchProductInfo calls it.
     */
    private static String formatPriceFromString(String value) {
        return StringUtil.formatPriceFromString(value);
    }

    /**
     * Returns the smaller of two prices, treating null as absent and a zero minimum as absent too.
     * Traces: (null, 7.5) gives 7.5; (3, 5) gives 3; (0, 5) has min 0, so max 5 is returned; (0,
     * 0) gives 0; (null, null) gives null. Swapping the arguments never changes the result.
     */
    public static Float getMinPrice(Float a, Float b) {
        if (a == null && b == null) {
            return null;
        } else if (a == null) {
            return b;
        } else if (b == null) {
            return a;
        }
        //get minimum price, ignoring a zero price
        Float c = Math.min(a, b);
        // c is 0 only when one value is 0 and the other is not below it, so max returns that other
        // value. When both are 0, max is also 0 and 0 is returned.
        if (c == 0) {
            c = Math.max(a, b);
        }
        return c;
    }

    /**
     * Delegates entirely to StringUtil, where the rule for an acceptable price lives. The boxed
     * Boolean is unboxed by each if that calls it.
     */
    private static Boolean isvalidFormatPrice(String str) {
        return StringUtil.isvalidFormatPrice(str);
    }

    /**
     * Parses an item-lookup answer into a single AmazonInfo. Every Item element in the document,
     * including Items nested under Variations, writes into the same object in document order. For
     * each text field the last Item carrying it wins, while minPrice is folded across all of them.
     * Any exception, network and parse errors included, prints a stack trace and returns null.
     */
    private static AmazonInfo fetchProductInfo(String requestUrl) {
        AmazonInfo product = new AmazonInfo();

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();

            // Fetches the URI itself; an unresolved host or an I/O failure ends up in the catch
            // below.
            Document doc = db.parse(requestUrl);

            NodeList listItem = doc.getElementsByTagName("Item");
            for (int i = 0; i < listItem.getLength(); i++) {

                NodeList itemNode = listItem.item(i).getChildNodes();

                String nodeName = null;

                for (int j = 0; j < itemNode.getLength(); j++) {
                    nodeName = itemNode.item(j).getNodeName();
                    if (nodeName.equals("ASIN")) {
                        String value = itemNode.item(j).getTextContent();
                        product.asin = value;

                    } else if (nodeName.equals("ParentASIN")) {
                        String value = itemNode.item(j).getTextContent();
                        product.asin = value;

                    } else if (nodeName.equals("DetailPageURL")) {
                        String value = itemNode.item(j).getTextContent();
                        product.link = value;

                    } else if (nodeName.equals("LargeImage")) {

                        NodeList photoNode = itemNode.item(j).getChildNodes();
                        for (int k = 0; k < photoNode.getLength(); k++) {
                            // Only a child named URL is used; if there are several, the last one
                            // wins.
                            if (photoNode.item(k).getNodeName().equals("URL")) {
                                String value = photoNode.item(k).getTextContent();
                                product.photo = value;
                            }
                        }

                    } else if (nodeName.equals("EditorialReviews")) {

                        NodeList elems = itemNode.item(j).getChildNodes();

                        for (int k = 0; k < elems.getLength(); k++) {
                            if (elems.item(k).getNodeName().equals("EditorialReview")) {
                                NodeList listDesc = elems.item(k).getChildNodes();

                                for (int l = 0; l < listDesc.getLength(); l++) {
                                    if (listDesc.item(l).getNodeName().equals("Content")) {
                                        String value = listDesc.item(l).getTextContent();
                                        product.desc = value;

                                    }
                                }
                            }
                        }

                    } else if (nodeName.equals("ItemAttributes")) {
                        NodeList elems = itemNode.item(j).getChildNodes();

                        for (int k = 0; k < elems.getLength(); k++) {
                            if (elems.item(k).getNodeName().equals("Title")) {
                                String value = elems.item(k).getTextContent();
                                product.title = value;

                            } else if (elems.item(k).getNodeName().equals("Manufacturer")) {
                                String value = elems.item(k).getTextContent();
                                product.manufacturer = value;
                            } else if (elems.item(k).getNodeName().equals("ProductGroup")) {
                                String value = elems.item(k).getTextContent();
                                product.category = value;
                            } else if (elems.item(k).getNodeName().equals("ListPrice")) {
                                NodeList listPrices = elems.item(k).getChildNodes();
                                for (int l = 0; l < listPrices.getLength(); l++) {
                                    if (listPrices.item(l).getNodeName().equals("FormattedPrice")) {
                                        String value = listPrices.item(l).getTextContent();
                                        // Same rule as in the best-seller parser: price keeps the
                                        // last text seen, and minPrice keeps the lowest nonzero
                                        // parsed value.
                                        product.price = value;
                                        if (isvalidFormatPrice(product.price)) {
                                            Float fltPrice = Float.parseFloat(product.price);
                                            product.minPrice = getMinPrice(product.minPrice, fltPrice);
                                        }
                                    }
                                }

                            } else if (elems.item(k).getNodeName().equals("Model")) {
                                String value = elems.item(k).getTextContent();
                                product.model = value;

                            } else if (elems.item(k).getNodeName().equals("MPN")) {
                                String value = elems.item(k).getTextContent();
                                product.MPN = value;
                            }
                        }
                    } else if (nodeName.equals("OfferSummary")) {
                        NodeList elems = itemNode.item(j).getChildNodes();
                        for (int k = 0; k < elems.getLength(); k++) {
                            if (elems.item(k).getNodeName().equals("LowestNewPrice")) {
                                NodeList prices = elems.item(k).getChildNodes();
                                for (int l = 0; l < prices.getLength(); l++) {
                                    if (prices.item(l).getNodeName().equals("FormattedPrice")) {
                                        String value = prices.item(l).getTextContent();
                                        // Written before the validity check, so text that fails
                                        // the check still replaces the ListPrice text.
                                        product.price = value;
                                        if (isvalidFormatPrice(product.price)) {
                                            Float fltPrice = Float.parseFloat(product.price);
                                            product.minPrice = getMinPrice(product.minPrice, fltPrice);
                                        }

                                    }
                                }
                            }
                        }
                    } else if (nodeName.equals("Variations")) {

                        // Walks Variations, Item, Offers, Offer, OfferListing, Price and
                        // FormattedPrice, folding every valid price at that depth into minPrice.
                        // Example: variation offers at 12.00 and 9.00 end with minPrice 9.0. The
                        // nested Items reached here are also visited again by the outer Item loop.
                        NodeList elems = itemNode.item(j).getChildNodes();
                        for (int k = 0; k < elems.getLength(); k++) {
                            if (elems.item(k).getNodeName().equals("Item")) {
                                NodeList itemOffersNode = elems.item(k).getChildNodes();
                                for (int l = 0; l < itemOffersNode.getLength(); l++) {
                                    String offersNodeName = itemOffersNode.item(l).getNodeName();
                                    if (offersNodeName.equals("Offers")) {
                                        NodeList itemOffer = itemOffersNode.item(l).getChildNodes();
                                        for (int m = 0; m < itemOffer.getLength(); m++) {
                                            String offerNodeName = itemOffer.item(m).getNodeName();
                                            if (offerNodeName.equals("Offer")) {
                                                NodeList nodeOfferPricesList = itemOffer.item(m).getChildNodes();
                                                for (int n = 0; n < nodeOfferPricesList.getLength(); n++) {
                                                    String offerListingNodeName = nodeOfferPricesList.item(n).getNodeName();
                                                    if (offerListingNodeName.equals("OfferListing")) {
                                                        NodeList nodePriceVariation = nodeOfferPricesList.item(n).getChildNodes();
                                                        for (int pv = 0; pv < nodePriceVariation.getLength(); pv++) {
                                                            String priceNodeName = nodePriceVariation.item(pv).getNodeName();
                                                            if (priceNodeName.equals("Price")) {
                                                                NodeList realPrice = nodePriceVariation.item(pv).getChildNodes();
                                                                for (int rp = 0; rp < realPrice.getLength(); rp++) {
                                                                    String formattedPriceNodeName = realPrice.item(rp).getNodeName();
                                                                    if (formattedPriceNodeName.equals("FormattedPrice")) {
                                                                        String formattedPriceText = realPrice.item(rp).getTextContent();
                                                                        if (isvalidFormatPrice(formattedPriceText)) {
                                                                            // Unlike the other branches, this stores the
                                                                            // reformatted price in price, not the
                                                                            // display text. After the loop, price holds the last
                                                                            // variation's value.
                                                                            product.price = formatPriceFromString(formattedPriceText);
                                                                            // Parses the original text, not the reformatted
                                                                            // value just stored in price.
                                                                            Float fltPrice = Float.parseFloat(formattedPriceText);
                                                                            // getMinPrice is symmetric, so putting the new value
                                                                            // first gives the same result as the order used in
                                                                            // the other branches.
                                                                            product.minPrice = getMinPrice(fltPrice, product.minPrice);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Drops any fields already parsed; callers get null rather than a partial product.
            product = null;
        }

        return product;
    }

    /**
     * Maps the child nodes of one Item into a new AmazonInfo without turning any price into a
     * number. ListPrice text goes to price, LowestNewPrice text to dealPrice and each variation
     * offer price to variousPrice, and minPrice is not set here. Children it does not recognize,
     * whitespace text nodes included, are ignored. No network request is made, unlike the
     * best-seller path.
     */
    public AmazonInfo getInfoItem(NodeList itemNode) {
        AmazonInfo product = new AmazonInfo();
        String nodeName = null;
        for (int j = 0; j < itemNode.getLength(); j++) {
            nodeName = itemNode.item(j).getNodeName();
            if (nodeName.equals("ASIN")) {
                String value = itemNode.item(j).getTextContent();
                product.asin = value;

            } else if (nodeName.equals("DetailPageURL")) {
                String value = itemNode.item(j).getTextContent();
                product.link = value;

            } else if (nodeName.equals("LargeImage")) {

                NodeList photoNode = itemNode.item(j).getChildNodes();
                for (int k = 0; k < photoNode.getLength(); k++) {
                    // Logs the name of every LargeImage child at info level, text nodes included.
                    Log.i(TAG, photoNode.item(k).getNodeName());
                    if (photoNode.item(k).getNodeName().equals("URL")) {
                        String value = photoNode.item(k).getTextContent();
                        product.photo = value;
                    }
                }

            } else if (nodeName.equals("EditorialReviews")) {

                NodeList elems = itemNode.item(j).getChildNodes();

                for (int k = 0; k < elems.getLength(); k++) {
                    if (elems.item(k).getNodeName().equals("EditorialReview")) {
                        NodeList listDesc = elems.item(k).getChildNodes();

                        for (int l = 0; l < listDesc.getLength(); l++) {
                            if (listDesc.item(l).getNodeName().equals("Content")) {
                                String value = listDesc.item(l).getTextContent();
                                product.desc = value;

                            }
                        }
                    }
                }

            } else if (nodeName.equals("ItemAttributes")) {
                NodeList elems = itemNode.item(j).getChildNodes();

                for (int k = 0; k < elems.getLength(); k++) {
                    if (elems.item(k).getNodeName().equals("Title")) {
                        String value = elems.item(k).getTextContent();
                        product.title = value;
                        Log.i(TAG, "set desc  product " + value);
                    } else if (elems.item(k).getNodeName().equals("Manufacturer")) {
                        String value = elems.item(k).getTextContent();
                        product.manufacturer = value;
                    } else if (elems.item(k).getNodeName().equals("ProductGroup")) {
                        String value = elems.item(k).getTextContent();
                        product.category = value;
                    } else if (elems.item(k).getNodeName().equals("ListPrice")) {
                        NodeList listPrices = elems.item(k).getChildNodes();
                        for (int l = 0; l < listPrices.getLength(); l++) {
                            if (listPrices.item(l).getNodeName().equals("FormattedPrice")) {
                                String value = listPrices.item(l).getTextContent();
                                // Kept as the raw display text, with no validity check or numeric
                                // conversion.
                                product.price = value;

                            }
                        }

                    } else if (elems.item(k).getNodeName().equals("Model")) {
                        String value = elems.item(k).getTextContent();
                        product.model = value;

                    } else if (elems.item(k).getNodeName().equals("MPN")) {
                        String value = elems.item(k).getTextContent();
                        product.MPN = value;
                    }
                }
            } else if (nodeName.equals("OfferSummary")) {
                NodeList elems = itemNode.item(j).getChildNodes();
                for (int k = 0; k < elems.getLength(); k++) {
                    if (elems.item(k).getNodeName().equals("LowestNewPrice")) {
                        NodeList prices = elems.item(k).getChildNodes();
                        for (int l = 0; l < prices.getLength(); l++) {
                            if (prices.item(l).getNodeName().equals("FormattedPrice")) {
                                String value = prices.item(l).getTextContent();
                                // The lowest new price goes to dealPrice here; price keeps the
                                // ListPrice text.
                                product.dealPrice = value;
                            }
                        }
                    }
                }
            } else if (nodeName.equals("Variations")) {

                NodeList elems = itemNode.item(j).getChildNodes();
                for (int k = 0; k < elems.getLength(); k++) {
                    if (elems.item(k).getNodeName().equals("Item")) {
                        NodeList itemOffersNode = elems.item(k).getChildNodes();
                        for (int l = 0; l < itemOffersNode.getLength(); l++) {
                            String offersNodeName = itemOffersNode.item(l).getNodeName();
                            if (offersNodeName.equals("Offers")) {
                                NodeList itemOffer = itemOffersNode.item(l).getChildNodes();
                                for (int m = 0; m < itemOffer.getLength(); m++) {
                                    String offerNodeName = itemOffer.item(m).getNodeName();
                                    if (offerNodeName.equals("Offer")) {
                                        NodeList nodeOfferPricesList = itemOffer.item(m).getChildNodes();
                                        for (int n = 0; n < nodeOfferPricesList.getLength(); n++) {
                                            String offerListingNodeName = nodeOfferPricesList.item(n).getNodeName();
                                            if (offerListingNodeName.equals("OfferListing")) {
                                                NodeList nodePriceVariation = nodeOfferPricesList.item(n).getChildNodes();
                                                for (int pv = 0; pv < nodePriceVariation.getLength(); pv++) {
                                                    String priceNodeName = nodePriceVariation.item(pv).getNodeName();
                                                    if (priceNodeName.equals("Price")) {
                                                        NodeList realPrice = nodePriceVariation.item(pv).getChildNodes();
                                                        for (int rp = 0; rp < realPrice.getLength(); rp++) {
                                                            String formattedPriceNodeName = realPrice.item(rp).getNodeName();
                                                            if (formattedPriceNodeName.equals("FormattedPrice")) {
                                                                String formattedPriceText = realPrice.item(rp).getTextContent();
                                                                // Overwritten for every variation offer found, so it
                                                                // ends as the last one in document order, not the
                                                                // lowest.
                                                                product.variousPrice = formattedPriceText;
                                                            }

                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }

        return product;
    }

    /**
     * Filters are added only when non-null and non-empty. SearchIndex and Keywords are only
     * null-checked, so an empty string is still sent. Any exception while building or signing
     * gives null, as a failed request does; an empty list means no match.
     */
    public List<AmazonInfo> searchProduct(String Keywords, String SearchIndex, int number,
                                          String minPrice, String maxPrice, String minPercentOff, String manufacturer) {

        String ResponseGroup = "Medium,EditorialReview,OfferFull,VariationSummary";
        List<AmazonInfo> listProduct = new ArrayList<AmazonInfo>();

        String requestUrl = null;

        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Service", "AWSECommerceService");
            params.put("Version", "2013-08-01");
            params.put("Operation", "ItemSearch");
            // Each filter is checked on its own, so any subset of the four can be sent. Keys come
            // from AWSKey.
            if (minPercentOff != null && minPercentOff.length() > 0) {
                Log.i(TAG, "put MinPercentageOff" + minPercentOff);
                params.put(AWSKey.MinPercentageOff, minPercentOff);
            }
            if (manufacturer != null && manufacturer.length() > 0) {
                Log.i(TAG, "put  Manufacturer" + manufacturer);
                params.put(AWSKey.Manufacturer, manufacturer);
            }
            if (maxPrice != null && maxPrice.length() > 0) {
                Log.i(TAG, "put max price" + maxPrice);
                params.put(AWSKey.MaximumPrice, maxPrice);
            }
            if (minPrice != null && minPrice.length() > 0) {
                Log.i(TAG, "put min price" + minPrice);
                params.put(AWSKey.MinimumPrice, minPrice);
            }
            // Sent with every search, unlike the optional filters above.
            params.put("Condition", "All");
            if (SearchIndex != null) {
                Log.i(TAG, "put SearchIndex" + SearchIndex);
                params.put("SearchIndex", SearchIndex);
            }
            if (Keywords != null) {
                Log.i(TAG, "put Keywords" + Keywords);
                params.put(AWSKey.Keywords, Keywords);
            }
            params.put("ResponseGroup", ResponseGroup);
            params.put("AssociateTag", ASSOCIATE_TAG);
            requestUrl = helper.sign(params);
            // number is not sent to the service. It only caps how many parsed Items
            // fetchSearchProduct keeps from this single answer.
            listProduct = fetchSearchProduct(requestUrl, number);

        } catch (Exception e) {
            Log.e(TAG, "search request not built", e);
            listProduct = null;
        }

        return listProduct;
    }

    /**
     * Returns the result Items, at most maxProduct; Items nested in an Item's Variations are not
     * results of their own. A failed request or parse returns null.
     */
    private List<AmazonInfo> fetchSearchProduct(String requestUrl, int maxProduct) {
        List<AmazonInfo> listProduct = new ArrayList<AmazonInfo>();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(requestUrl);
            NodeList listItem = doc.getElementsByTagName("Item");
            // The size check ends the loop once maxProduct entries are kept, so a maxProduct of 0
            // or less returns an empty list without reading any Item. Example: with 25 top-level
            // Items and maxProduct 10, the loop stops right after the tenth is added.
            for (int i = 0; i < listItem.getLength() && listProduct.size() < maxProduct; i++) {
                // Items nested in Variations have another parent, so this check skips them before
                // they count toward maxProduct.
                if (!listItem.item(i).getParentNode().getNodeName().equals("Items")) {
                    continue;
                }
                NodeList list = listItem.item(i).getChildNodes();
                // Only the Item's children are passed; getInfoItem reads them without any further
                // request.
                AmazonInfo product = getInfoItem(list);
                listProduct.add(product);
            }

        } catch (Exception e) {
            Log.e(TAG, "search answer not read", e);
            listProduct = null;
        }
        return listProduct;
    }

    /**
     * Queries each browse node in turn, in HashMap iteration order, which is unspecified. A node
     * that fails is logged and skipped, and its partial results are lost. The 30-second pause
     * follows every node, failed ones too. A full run therefore takes at least 30 seconds per
     * entry plus request time, and it blocks the calling thread. Interrupting that thread ends the
     * walk after the current node, with the interrupt kept and the products found so far.
     */
    public List<AmazonInfo> getBestSellerInUS() {

        List<AmazonInfo> products = new ArrayList<AmazonInfo>();
        // The table has 41 entries, and each node is followed by a 30-second pause, so a full run
        // sleeps at least 20.5 minutes. Each node whose host lookup keeps failing adds another 90
        // seconds.
        HashMap<String, String> map = initBroserNodeUS();
        Iterator<String> iter = map.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            try {
                // l is never null, because the fetch either returns a list or throws. Its entries
                // can still be null where a fallback item lookup failed.
                List<AmazonInfo> l =
                        getBestSellerByBrowserNode(key, map.get(key));
                products.addAll(l);
            } catch (InterruptedException e) {
                // Restoring the flag makes the sleep below throw at once, which is what ends the
                // loop after this node.
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                // Covers a third UnknownHostException and any parse or I/O error. The node adds
                // nothing, and the walk goes on after the pause.
                e.printStackTrace();
            }

            try {
                Thread.sleep(30 * 1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return products;
    }

    /**
     * Keys are browse node IDs and values are index names; getBestSellerInUS searches each node
     * in its own index. A key put twice keeps the last value, and the map then has one entry
     * fewer than there are put calls.
     */
    public static HashMap<String, String> initBroserNodeUS() {
        // A new map is built on each call, so a caller may change the returned map without
        // affecting later calls.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("1036592", "Apparel");
        map.put("2619525011", "Appliances");
        map.put("2617941011", "ArtsAndCrafts");
        map.put("15690151", "Automotive");
        map.put("165796011", "Baby");
        map.put("11055981", "Beauty");
        map.put("1000", "Books");
        map.put("301668", "Classical");
        map.put("4991425011", "Collectibles");
        map.put("195208011", "DigitalMusic");
        map.put("2625373011", "DVD");
        map.put("172282", "Electronics");
        map.put("3580501", "GourmetFood");
        map.put("16310101", "Grocery");
        map.put("3760931", "HealthPersonalCare");
        map.put("285080", "HomeGarden");
        map.put("228239", "Industrial");
        map.put("3880591", "Jewelry");
        map.put("133141011", "KindleStore");
        map.put("284507", "Kitchen");
        map.put("2972638011", "LawnGarden");
        map.put("599872", "Magazines");
        map.put("10304191", "Miscellaneous");
        map.put("2350149011", "MobileApps");
        map.put("195211011", "MP3Downloads");
        // Replaces the Classical value put for this same key above. The 42 put calls therefore
        // leave 41 entries, and the node is searched only under Music.
        map.put("301668", "Music");
        map.put("11091801", "MusicalInstruments");
        map.put("1084128", "OfficeProducts");
        map.put("286168", "OutdoorLiving");
        map.put("541966", "PCHardware");
        map.put("12923371", "PetSupplies");
        map.put("502394", "Photo");
        map.put("409488", "Software");
        map.put("3375251", "SportingGoods");
        map.put("468240", "Tools");
        map.put("165793011", "Toys");
        map.put("404272", "VHS");
        map.put("130", "Video");
        map.put("468642", "VideoGames");
        map.put("377110011", "Watches");
        map.put("508494", "Wireless");
        map.put("13900851", "WirelessAccessories");
        return map;
    }
}
