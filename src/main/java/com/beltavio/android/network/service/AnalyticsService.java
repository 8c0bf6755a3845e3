/*
 * Java-side singleton that forwards the startup analytics call to AnalyticsServiceKt and returns
 * its Completable unchanged; a new AnalyticsServiceKt is built on every call.
 */
package com.beltavio.android.network.service;

import io.reactivex.Completable;

/**
 * Analytiks service to send api request to server
 */
public class AnalyticsService {

    public static final AnalyticsService sInstance = new AnalyticsService();

    public static AnalyticsService getsInstance() {
        return AnalyticsService.sInstance;
    }

    public Completable sendAnalyticsCall() {
        return new AnalyticsServiceKt().sendStartupAnalytics();
    }
}
