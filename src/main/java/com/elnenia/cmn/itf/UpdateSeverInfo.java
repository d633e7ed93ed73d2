/*
 * Callback contract for refreshing views, given an Android Context.
 */
package com.elnenia.cmn.itf;

import android.content.Context;

public interface UpdateSeverInfo {
    public void updateViews(Context context);
}
