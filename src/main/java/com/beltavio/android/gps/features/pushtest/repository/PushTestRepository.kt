/*
 * Implements the push-test repository. It reads local notification state and incoming messages
 * from the notification helper, and calls the user API to request a test push. Every operation
 * except the support check is returned as a Completable, so callers can chain them.
 */
package com.beltavio.android.gps.features.pushtest.repository

import com.beltavio.android.gps.features.pushtest.PushTest
import com.beltavio.android.gps.push.NotificationHelper
import com.beltavio.android.network.BeltavioRetrofit
import io.reactivex.Completable

internal class PushTestRepository(
    private val notificationHelper: NotificationHelper,
    private val network: BeltavioRetrofit
) : PushTest.Repository {

    override fun areNotificationsSupported(): Boolean =
        notificationHelper.areNotificationsEnabled()

    /**
     * Completes when the first incoming notification whose data map has type "test_push" arrives.
     * Any other notification is filtered out and does not complete it.
     */
    override fun observeTestNotification(): Completable =
        notificationHelper
            .observeNotifications() // test notifications carry a data payload with type "test_push"
            .filter { (_, msgData) -> msgData["type"] == "test_push" }
            .firstElement() // cancels the subscription after first elem arrives
            .ignoreElement()

    /**
     * Turns each boolean emitted by the helper into completion or failure. A single false emission
     * fails the whole Completable with "Push token refresh failed". Otherwise it completes only
     * when the helper's stream completes.
     */
    override fun refreshPushToken(): Completable =
        notificationHelper.getRefreshTokenObservable().flatMapCompletable { success ->
            if (success) {
                Completable.complete()
            } else {
                Completable.error(Exception("Push token refresh failed"))
            }
        }

    override fun requestTestNotification(): Completable =
        network.userApi.sendTestPush("me")
}
