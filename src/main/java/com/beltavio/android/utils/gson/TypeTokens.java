package com.beltavio.android.utils.gson;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson types of the JSON lists the app stores in text columns.
 */
public final class TypeTokens {
    public static final Type LONG_LIST_TYPE = new TypeToken<List<Long>>() {}.getType();
    public static final Type STRING_LIST_TOKEN = new TypeToken<List<String>>() {}.getType();
    public static final Type DOUBLE_LIST_LIST_TOKEN = new TypeToken<List<List<Double>>>() {}.getType();

    private TypeTokens() {
    }
}
