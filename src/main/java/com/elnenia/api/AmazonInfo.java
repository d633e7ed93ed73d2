package com.elnenia.api;

/**
 * One product read from a product-API answer. Prices stay as the formatted text of the answer;
 * minPrice is the lowest of them as a number, where ItemLookup could read one.
 */
public class AmazonInfo {
    public String asin;
    public String title;
    public String desc;
    public String photo;
    public String link;
    public String price;
    public String dealPrice;
    public String variousPrice;
    public String manufacturer;
    public String category;
    public String model;
    public String MPN;
    public Float minPrice;

    public void setAsin(String asin) {
        this.asin = asin;
    }

    /**
     * A product can be shown only with its ASIN and title.
     */
    public boolean isValidInfo() {
        return asin != null && !asin.isEmpty() && title != null && !title.isEmpty();
    }

    /**
     * The product's page on the region's store, e.g. http://www.amazon.com/dp/B000123.
     */
    public String createLinkFollowAsin(String regionBaseUrl) {
        return regionBaseUrl + "/dp/" + asin;
    }
}
