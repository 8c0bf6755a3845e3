package com.beltavio.android.commons.util;

import com.beltavio.android.commons.data.models.geotrace.WalkLocationModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Gson type of the location list a walk (geotrace) keeps in its locations file.
 */
public final class CommonsTypeTokens {
    public static final Type LOCATION_LIST_TOKEN = new TypeToken<ArrayList<WalkLocationModel>>() {}.getType();

    private CommonsTypeTokens() {
    }
}
