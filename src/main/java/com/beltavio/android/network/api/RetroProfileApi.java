package com.beltavio.android.network.api;

/**
 * Created in BeltavioRetrofit; no call of it is left in the app.
 */
public interface RetroProfileApi {
}
