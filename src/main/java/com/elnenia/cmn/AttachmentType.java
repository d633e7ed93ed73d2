/*
 * Holds an attachment's URL, width and height, filled either directly or from a JSON object. It is
 * serializable, so it can be passed or stored as a whole.
 */
package com.elnenia.cmn;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachmentType implements Serializable {
    private static final long serialVersionUID = 1L;
    private String mUrl;
    private int mWidth;
    private int mHeight;

    public AttachmentType(String url, int width, int height) {
        this.mUrl = url;
        this.mWidth = width;
        this.mHeight = height;
    }

    /**
     * Reads the keys url, width and height. A missing or unconvertible key throws JSONException
     * out of the constructor, so no partly filled object is returned.
     */
    public AttachmentType(JSONObject jsonObject) throws JSONException {
        this.mUrl = jsonObject.getString("url");
        this.mWidth = jsonObject.getInt("width");
        this.mHeight = jsonObject.getInt("height");
    }

    public int getHeight() {
        return mHeight;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getWidth() {
        return mWidth;
    }
}
