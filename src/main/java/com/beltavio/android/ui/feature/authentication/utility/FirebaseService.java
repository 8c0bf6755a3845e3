/*
 * Keeps the device's push token registered with the backend. sendPushToken stores a non-empty
 * token locally, then sends it off the main thread and reports the outcome on the main thread to
 * an optional listener. unregister deletes the Firebase instance ID, clears the stored token and
 * asks the server to drop the token for this device, all on an IO thread, with logging as its only
 * feedback.
 */
package com.beltavio.android.ui.feature.authentication.utility;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.firebase.iid.FirebaseInstanceId;
import com.beltavio.android.commons.util.CommonsSharedPrefHelper;
import com.beltavio.android.network.BeltavioRetrofit;
import com.beltavio.android.network.log.SLog;
import com.beltavio.android.network.requests.authentication.RevokePushTokenRequest;
import com.beltavio.android.network.service.AuthenticationService;
import com.beltavio.android.utils.AppUtils;
import com.beltavio.android.utils.context.BeltavioUtils;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FirebaseService {

    public interface OnTokenUpdateListener {
        void onTokenUpdateOnServerFailed(Throwable e);

        void onTokenUpdateOnServerSuccess(String token);
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    public static FirebaseService sInstance = new FirebaseService();

    public static FirebaseService getInstance() {
        return sInstance;
    }

    public void sendPushToken(@Nullable String pushToken, @Nullable OnTokenUpdateListener onTokenUpdateListener) {

        // Null and empty tokens both stop here, before anything is stored or sent.
        if (TextUtils.isEmpty(pushToken)) {
            SLog.w("No valid push token available to send to server");
            return;
        }

        // Saved before the request, so the local copy is updated even if the server call later
        // fails.
        CommonsSharedPrefHelper.getInstance().setPushToken(pushToken);

        SLog.i("Sending push token to server.");
        AuthenticationService.getsInstance().sendPushToken(pushToken).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            SLog.i("Push token has been sent to the server successfully");
                            // The listener is optional; when it is null, only the log entries
                            // record the outcome.
                            if (onTokenUpdateListener != null) {
                                onTokenUpdateListener.onTokenUpdateOnServerSuccess(pushToken);
                            }
                        },
                        e -> {
                            SLog.w("Send Push token to Server failed");
                            if (onTokenUpdateListener != null) {
                                onTokenUpdateListener.onTokenUpdateOnServerFailed(e);
                            }
                        });
    }

    /**
     * The Disposable returned by subscribe is ignored, which this lint suppression allows.
     */
    @SuppressLint("CheckResult")
    public void unregister() {
        Completable.fromAction(() -> {

            // The steps run in order on the IO thread; if one throws, the later ones are skipped
            // and the error handler logs the message. blockingAwait makes the server call part of
            // the action, so success is logged only after it completes.
            FirebaseInstanceId.getInstance().deleteInstanceId();
            CommonsSharedPrefHelper.getInstance().setPushToken("");
            BeltavioRetrofit.getInstance().getAuthenticationApi()
                    .unregisterPushToken(new RevokePushTokenRequest(AppUtils.getMobileIdentifer(BeltavioUtils.getAppContext())))
                    .blockingAwait();

        }).subscribeOn(Schedulers.io())
                .subscribe(() -> SLog.i("Unregistering from GCM was successful."),
                        e -> SLog.e("Error during unregister of gcm: " + e.getMessage()));
    }
}
