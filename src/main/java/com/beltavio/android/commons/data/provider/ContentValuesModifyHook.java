package com.beltavio.android.commons.data.provider;

import android.content.ContentValues;

/**
 * Lets the app change the values BeltavioProvider is about to insert or update. The default
 * leaves them as they are.
 */
public class ContentValuesModifyHook {

    public void onContentValuesModified(ContentValues values) {
    }
}
