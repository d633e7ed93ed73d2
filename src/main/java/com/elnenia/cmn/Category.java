/*
 * Models a category with an id, title, slug, optional parent id and a custom flag. It is built
 * from setters, from an id/title pair, or from a JSON object whose title and slug are
 * HTML-unescaped. toString returns the title, so the category shows as its title wherever it is
 * turned into text.
 */
package com.elnenia.cmn;

import android.text.Html;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Category implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer mId;
    private String mTitle;
    private String mSlug;
    /**
     * Boxed, so null means no parent key was present.
     */
    private Integer mParent;
    private boolean mIsCustomCategory;


    public boolean isCustomCategory() {
        return mIsCustomCategory;
    }

    public void setIsCustomCategory(boolean iscustomCategory) {
        this.mIsCustomCategory = iscustomCategory;
    }

    public void setId(Integer id) {
        this.mId = id;
    }

    public void setSlug(String slug) {
        this.mSlug = slug;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setParent(Integer parent) {
        this.mParent = parent;
    }

    public Category(Integer id, String title) {
        this.mId = id;
        this.mTitle = title;
    }

    public Category() {

    }

    @SuppressWarnings("deprecation")
    public Category(JSONObject jsonObject) throws JSONException {
        try {
            // The id arrives as a string, and Integer.valueOf turns "12" into 12. A non-numeric id
            // throws NumberFormatException, caught below, which leaves id, title, slug and parent
            // unset.
            mId = Integer.valueOf(jsonObject.getString("id"));
            // Html.fromHtml turns entities such as &amp; into plain characters before the text is
            // kept.
            mTitle = Html.fromHtml(jsonObject.getString("title")).toString();
            mSlug = Html.fromHtml(jsonObject.getString("slug")).toString();
            // A bad parent value is caught here alone, so id, title and slug stay set. A missing
            // key leaves mParent null.
            try {
                if (jsonObject.has("parent")) {
                    mParent = jsonObject.getInt("parent");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    public Integer getId() {
        return mId;
    }

    public String getSlug() {
        return mSlug;
    }

    public String getTitle() {
        return mTitle;
    }

    public Integer getParent() {
        return mParent;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Returns null when no title was set, as with the no-argument constructor.
        return getTitle();
    }

}
