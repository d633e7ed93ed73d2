package com.elnenia.cmn;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One attachment of a post: its image sizes ("thumbnail", "medium", "full", ...) read from the
 * attachment's "images" object.
 */
public class Attachment implements Serializable {
    private static final long serialVersionUID = 1L;
    private HashMap<String, AttachmentType> mImages = new HashMap<String, AttachmentType>();

    public Attachment(JSONObject jsonObject) throws JSONException {
        JSONObject images = jsonObject.optJSONObject("images");
        if (images != null) {
            Iterator<String> sizes = images.keys();
            while (sizes.hasNext()) {
                String size = sizes.next();
                mImages.put(size, new AttachmentType(images.getJSONObject(size)));
            }
        }
    }

    /**
     * Null when the attachment has no image of that size.
     */
    public AttachmentType getImage(String size) {
        return mImages.get(size);
    }
}
