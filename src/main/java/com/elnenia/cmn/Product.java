package com.elnenia.cmn;

/**
 * Product listing with prices held as boxed Float, so null means no price rather than zero.
 */
public class Product {
    private String mName;
    private String mAsin;
    private String mUrl;
    private String mPhoto;
    private String mCategory;
    private String mManufacturer;
    private Float mPrice;
    private Float mPriceSaleOff;


    /**
     * @return the name
     */
    public String getName() {
        return mName;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * @return the ASIN
     */
    public String getAsin() {
        return mAsin;
    }

    /**
     * @param Asin the ASIN to set
     */
    public void setAsin(String Asin) {
        this.mAsin = Asin;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * @param Url the url to set
     */
    public void setUrl(String Url) {
        this.mUrl = Url;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public void setPhoto(String Photo) {
        this.mPhoto = Photo;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String Category) {
        this.mCategory = Category;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public void setManufacturer(String Manufacturer) {
        this.mManufacturer = Manufacturer;
    }

    /**
     * Null when no price is set; unboxing it directly throws a NullPointerException.
     */
    public Float getPrice() {
        return mPrice;
    }

    public void setPrice(Float price) {
        this.mPrice = price;
    }

    /**
     * @return the sale-off price
     */
    public Float getPriceSaleOff() {
        return mPriceSaleOff;
    }

    /**
     * @param price the sale-off price to set
     */
    public void setPriceSaleOff(Float price) {
        this.mPriceSaleOff = price;
    }


}
