/*
 * Contract for a push helper: report whether notifications are enabled, refresh the token as a
 * Single, handle a push data map with its source, and register a nullable test-push listener.
 */
package com.beltavio.android.gps.push;

import androidx.annotation.Nullable;

import io.reactivex.Single;

import java.util.Map;

public interface NotificationHelperInterface {
    boolean areNotificationsEnabled();

    Single<Boolean> getRefreshTokenObservable();

    void handlePushNotificationIntent(Map dataList, int source);

    void setOnTestPushReceivedListener(@Nullable NotificationHelper.TestPushReceivedListener onTestPushReceivedListener);
}
