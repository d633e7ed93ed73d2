/*
 * Holds contact, price, coupon and product-link values, with KEY_ constants naming a source key
 * for each. The price getters strip a surrounding ["..."] wrapper from the stored text and treat a
 * wrapped empty string as no value. They write the stripped text back into the field, so reading
 * changes state.
 */
package com.elnenia.cmn;

import java.io.Serializable;

public class CustomFeild implements Serializable {
    private static final long serialVersionUID = 1L;
    public static String KEY_COMPANY_NAME = "company_name";
    public static String KEY_COMPANY_PHONE = "phone";
    public static String KEY_COMPANY_HOTLINE = "hotline";
    public static String KEY_COMPANY_EMAIL = "email";
    public static String KEY_COMPANY_ADDRESS = "address";
    public static String KEY_PRODUCT_PRICE = "regular_price";
    public static String KEY_PRODUCT_PRICE_SALE_OFF = "sale_price";
    public static String KEY_COUPON_TEXT = "coupon_text";
    public static String KEY_COUPON_CODE = "coupon_code";
    public static String KEY_PRODUCT_URL = "wpazproduct";
    private String mCompanyName;
    private String mSellerName;
    private String mPhone;
    private String mHotline;
    private String mEmail;
    private String mAddress;
    private String mPrice;
    private String mPriceSaleOff;
    private String mProductURL;
    private String mCouponText;
    private String mCouponCode;

    public String getCouponText() {
        return mCouponText;
    }

    public void setCouponText(String couponText) {
        this.mCouponText = couponText;
    }

    public String getCouponCode() {
        return mCouponCode;
    }

    public void setCouponCode(String couponCode) {
        this.mCouponCode = couponCode;
    }

    public String getProductURL() {
        return mProductURL;
    }

    public void setProductURL(String productURL) {
        this.mProductURL = productURL;
    }


    /**
     * @return the price
     */
    public String getPrice() {
        // Both null and the wrapped empty value [""] give null, so callers can test a single case
        // for no price.
        if (mPrice == null || mPrice.equals("[\"\"]"))
            return null;
        // Each wrapper half is removed separately: ["19.99"] becomes 19.99. The result overwrites
        // mPrice, so later calls find nothing to strip and return the same text.
        mPrice = mPrice.replace("[\"", "");
        mPrice = mPrice.replace("\"]", "");
        return mPrice;
    }

    /**
     * @param price the price to set
     */
    public void setPrice(String price) {
        // Stores the text as given; unwrapping happens only when getPrice is called.
        this.mPrice = price;
    }

    /**
     * @return the sale-off price
     */
    public String getPriceSaleOff() {
        // Same unwrapping and null rule as getPrice, applied to the sale price and written back to
        // mPriceSaleOff.
        if (mPriceSaleOff == null || mPriceSaleOff.equals("[\"\"]"))
            return null;
        mPriceSaleOff = mPriceSaleOff.replace("[\"", "");
        mPriceSaleOff = mPriceSaleOff.replace("\"]", "");
        return mPriceSaleOff;
    }

    /**
     * @param price the sale-off price to set
     */
    public void setPriceSaleOff(String price) {
        this.mPriceSaleOff = price;
    }


    public String getCompanyName() {
        return mCompanyName;
    }

    public void setCompanyName(String companyName) {
        this.mCompanyName = companyName;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    public String getHotline() {
        return mHotline;
    }

    public void setHotline(String hotline) {
        this.mHotline = hotline;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }
}
