/*
 * Holds one deal post, built either by the parsing constructor from a WordPress JSON object or
 * field by field through the setters for product-API results. The constructor reads the required
 * id, title and date and the optional url and content. It reads the custom fields through two
 * helpers and then each attachment. getDealPhoto and getDealURL then choose what a row or detail
 * screen shows, preferring attachment images and product links. updateViews reports a view to the
 * server.
 */
package com.elnenia.cmn;

import android.content.Context;
import android.text.Html;

import com.elnenia.cmn.itf.UpdateSeverInfo;
import com.elnenia.wordpress.FetchUpdatePostViewsAsync;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One deal post as the WordPress JSON API serves it: id, url, title, content, date, custom fields
 * and attachments. Posts made from product-API results have no attachments and carry their photo
 * url instead.
 */
public class Post implements Serializable, UpdateSeverInfo {
    private static final long serialVersionUID = 1L;
    /**
     * Parsed with no time zone set, so the date is read in the device's default zone; text such as
     * 2015-03-02 09:15:00 fits.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private String mId;
    private String mUrl;
    private String mTitle;
    private String mContent;
    private Date mPublishedDate;
    private String mUrlPhoto;
    private CustomFeild mCustomFeilds;
    private List<Attachment> mAttachments = new ArrayList<Attachment>();

    public Post() {
    }

    @SuppressWarnings("deprecation")
    public Post(JSONObject jsonObject) throws JSONException, ParseException {
        // getString throws when id, title or date is missing, which fails the whole post;
        // optString gives an empty string for a missing url or content.
        mId = jsonObject.getString("id");
        mUrl = jsonObject.optString("url");
        // Entities such as &amp; are decoded the same way Category decodes its title.
        mTitle = Html.fromHtml(jsonObject.getString("title")).toString();
        mContent = jsonObject.optString("content");
        mPublishedDate = new SimpleDateFormat(DATE_FORMAT).parse(jsonObject.getString("date"));
        JSONObject fields = jsonObject.optJSONObject("custom_fields");
        if (fields != null) {
            // Custom fields exist only when the JSON has them, so getCustomFeilds and
            // getSellerName can return null.
            mCustomFeilds = new CustomFeild();
            // Prices keep the JSON array's text, such as ["120000"], which CustomFeild strips.
            mCustomFeilds.setPrice(arrayText(fields, CustomFeild.KEY_PRODUCT_PRICE));
            mCustomFeilds.setPriceSaleOff(arrayText(fields, CustomFeild.KEY_PRODUCT_PRICE_SALE_OFF));
            mCustomFeilds.setCompanyName(firstValue(fields, CustomFeild.KEY_COMPANY_NAME));
            mCustomFeilds.setPhone(firstValue(fields, CustomFeild.KEY_COMPANY_PHONE));
            mCustomFeilds.setHotline(firstValue(fields, CustomFeild.KEY_COMPANY_HOTLINE));
            mCustomFeilds.setEmail(firstValue(fields, CustomFeild.KEY_COMPANY_EMAIL));
            mCustomFeilds.setAddress(firstValue(fields, CustomFeild.KEY_COMPANY_ADDRESS));
            mCustomFeilds.setProductURL(firstValue(fields, CustomFeild.KEY_PRODUCT_URL));
            mCustomFeilds.setCouponText(firstValue(fields, CustomFeild.KEY_COUPON_TEXT));
            mCustomFeilds.setCouponCode(firstValue(fields, CustomFeild.KEY_COUPON_CODE));
        }
        JSONArray attachments = jsonObject.optJSONArray("attachments");
        // The null test in the loop condition lets a post with no attachments array end up with an
        // empty list.
        for (int i = 0; attachments != null && i < attachments.length(); i++) {
            mAttachments.add(new Attachment(attachments.getJSONObject(i)));
        }
    }

    private static String arrayText(JSONObject fields, String key) {
        JSONArray values = fields.optJSONArray(key);
        return values == null ? null : values.toString();
    }

    /**
     * Null when the key is missing or its array is empty; from ["Acme", "Other"] only "Acme" is
     * kept.
     */
    private static String firstValue(JSONObject fields, String key) {
        JSONArray values = fields.optJSONArray(key);
        return values == null ? null : values.optString(0, null);
    }

    /**
     * The image of the given size ("medium", "full") of the first attachment; else one made from
     * the photo url that product-API results set; else null.
     */
    public AttachmentType getDealPhoto(String size) {
        // Only the first attachment counts; if it lacks the size, the result is null and the photo
        // url is not tried.
        if (!mAttachments.isEmpty()) {
            return mAttachments.get(0).getImage(size);
        }
        if (mUrlPhoto != null) {
            return new AttachmentType(mUrlPhoto, 0, 0);
        }
        return null;
    }

    /**
     * The product link of the custom fields, or the post url where there is none.
     */
    public static String getDealURL(Post post) {
        CustomFeild fields = post.getCustomFeilds();
        // An empty product url counts as none.
        if (fields != null && fields.getProductURL() != null && !fields.getProductURL().isEmpty()) {
            return fields.getProductURL();
        }
        return post.getUrl();
    }

    @Override
    public void updateViews(Context context) {
        // The task runs in the background and nothing here waits for it.
        new FetchUpdatePostViewsAsync(context, this).execute();
    }

    public String getSellerName() {
        return mCustomFeilds == null ? null : mCustomFeilds.getCompanyName();
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getContentString() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public void setUrlPhoto(String urlPhoto) {
        this.mUrlPhoto = urlPhoto;
    }

    public CustomFeild getCustomFeilds() {
        return mCustomFeilds;
    }

    public void setCustomFeilds(CustomFeild customFeilds) {
        this.mCustomFeilds = customFeilds;
    }

    public Date getPublishedDate() {
        return mPublishedDate;
    }

    /**
     * The live list, not a copy, so a caller's changes change the post.
     */
    public List<Attachment> getAttachments() {
        return mAttachments;
    }
}
