/*
 * Gives React Native screens native hooks around tracker activation: resyncing, checking whether a
 * tracker has synced, showing and dismissing a completion dialog, logging out and writing errors
 * to the log. When JavaScript reports a successful activation, the tracker is looked up by its
 * IMEI and then either handed to pet onboarding or assigned to the pet id passed at construction.
 * The module also listens for activity results, so the chain continues when screens return with
 * REQUEST_GEOFENCE_NEW or REQUEST_PET_ID.
 */
package com.beltavio.android.gps.features.react;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.annimon.stream.Stream;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.beltavio.android.commons.data.models.tracker.DeviceModel;
import com.beltavio.android.gps.R;
import com.beltavio.android.gps.data.database.LocatorDatabaseService;
import com.beltavio.android.gps.features.login.GpsAppStartActivity;
import com.beltavio.android.gps.features.trackeronboarding.flows.activationonboarding.view.ActivationOnboardingActivity;
import com.beltavio.android.gps.utils.app.MyApplication;
import com.beltavio.android.gps.utils.rx.SqlBriteObservables;
import com.beltavio.android.network.log.SLog;
import com.beltavio.android.ui.feature.authentication.login.AppStartActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class NativeGeneralModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    public final String TAG = "NativeGeneral";
    public static final int REQUEST_GEOFENCE_NEW = 20;
    public static final int REQUEST_PET_ID = 1635;

    /**
     * Held so that backToNative can close the dialog opened by showPaymentCompleteAlert; each show
     * call replaces the reference.
     */
    public AlertDialog paymentCompleteAlert;

    /**
     * Zero means no pet is known yet, which sends addPetToTracker into pet onboarding instead of
     * direct assignment.
     */
    public final long mPetId;

    public NativeGeneralModule(ReactApplicationContext reactContext, long petId) {
        super(reactContext);
        reactContext.addActivityEventListener(this);
        mPetId = petId;
    }

    @Override
    public String getName() {
        return "NativeGeneral";
    }

    @ReactMethod
    public void reSync() {
        Log.i(TAG, "ReSync");
        MyApplication.getInstance().getSync().startSync("restart sync after activation");
    }

    @ReactMethod
    public void sendValidatedTrackerToNative(String imei) {
        Log.i(TAG, "Validate Tracker for FW Update: " + imei);
    }

    @ReactMethod
    public void isTrackerSynced(String imei, final Callback cb) {
        // Waits on the tracker stream until an emission contains a tracker whose device_id equals
        // the IMEI, then takes that first match on the main thread; cb is only ever invoked with
        // true, so JavaScript hears nothing while the tracker has not synced or if the stream
        // fails.
        SqlBriteObservables.getInstance().getTrackerObservable()
                .filter(trackers -> Stream.of(trackers).anyMatch(model-> !TextUtils.isEmpty(model.device_id)&&model.device_id.equals(imei)))
                .firstElement()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(trackers ->
                        Stream.of(trackers)
                                .filter(model-> !TextUtils.isEmpty(model.device_id)&&model.device_id.equals(imei))
                                .findFirst()
                                .ifPresent(device -> {
                                    Log.i(TAG, "Device ModelFound is Synced: " + device.device_id);
                                    cb.invoke(true);
                                }), throwable-> SLog.e("faild to get device model: " + throwable));
    }

    /**
     * dismiss can throw IllegalArgumentException, which is logged here instead of propagated.
     */
    private void dismissWithTryCatch(AlertDialog alertDialog){
            try {
                alertDialog.dismiss();
            } catch (IllegalArgumentException ex) {
                SLog.e("failed to dismiss paymentComplete Alert" + ex);
            }
        }
    private void safeDismiss(AlertDialog alertDialog){
        if (alertDialog != null && alertDialog.isShowing()) {
            // The dialog context is unwrapped once to reach the activity, and dismissal is skipped
            // when that activity is finishing or destroyed.
            Context ctx = ((ContextWrapper) alertDialog.getContext()).getBaseContext();
            if (ctx instanceof Activity) {
                // isDestroyed exists only from API 17, so older versions check isFinishing alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {
                        dismissWithTryCatch(alertDialog);
                    }
                } else {
                    if (!((Activity) ctx).isFinishing()) {
                        dismissWithTryCatch(alertDialog);
                    }
                }
            } else {
                dismissWithTryCatch(alertDialog);
            }
        }
    }

    @ReactMethod public void showPaymentCompleteAlert(String name) {
        // Without a current activity no dialog is built, and the previous reference stays in
        // place.
        if (getCurrentActivity() == null) return;
        // The message is formatted with the given name and the helpdesk support mail address.
        paymentCompleteAlert = new AlertDialog.Builder(getCurrentActivity())
                .setTitle(getCurrentActivity().getString(R.string.trackeractivation_successfulactivation_title))
                .setMessage(getCurrentActivity().getString(R.string.trackeractivation_successfulactivationmessage2, name, MyApplication.getInstance().getGpsLinkService().getHelpdesk().getSupportMail()))
                .create();
        paymentCompleteAlert.show();
    }

    @ReactMethod
    public void backToNative(String imei, String status) {
        SLog.i("REACT - backToNative");
        Log.i("NativeGeneral", imei+" "+status);
        // Any status other than success, compared ignoring case, leaves the dialog open and does
        // nothing more.
        if(status.equalsIgnoreCase("success")){
            safeDismiss(paymentCompleteAlert);
            onTrackerActivated(imei);
        }
    }

    private void onTrackerActivated(String imei){
        try {
            // blockingFirst blocks the calling thread until the tracker stream emits; any
            // exception, including an empty stream, is caught and logged.
            DeviceModel model = SqlBriteObservables.getInstance().getTrackerObservable(imei).blockingFirst();
            if (!TextUtils.isEmpty(model.device_id)&&model.device_id.equals(imei)) {
                Log.i(TAG, "Device ModelFound: " + model.device_id);
                // The id passed on is the tracker's local database id, not the IMEI.
                addPetToTracker(model.id);
            }
        } catch (Exception e) {
            SLog.e("Error in onTrackerActivated: " + e);
        }
    }

    @ReactMethod
    public void logout() {
        Intent intent = new Intent();
        intent.setClass(getReactApplicationContext(), GpsAppStartActivity.class);
        intent.putExtra("mode", AppStartActivity.Mode.Logout.INSTANCE);

        Activity activity = getCurrentActivity();
        // With an activity, the whole task is finished before the start screen opens; without one,
        // the application context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (activity != null) {
            activity.finishAffinity();
            activity.startActivity(intent);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult Native General Module");
        if (requestCode==REQUEST_GEOFENCE_NEW) {
            Log.i(TAG, "onActivityForResult");
            // The device id comes from the dvice_id extra and defaults to 0, which skips
            // assignment.
            long deviceId = data != null ? data.getLongExtra("dvice_id", 0) : 0;
            if (deviceId != 0) {
                addPetToTracker(deviceId);
            }
        }else if (requestCode==REQUEST_PET_ID) {
            Log.i(TAG, "Finish");
            // A returning pet onboarding screen also closes the current activity.
            getCurrentActivity().finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    private void addPetToTracker(long deviceId) {
        if (mPetId == 0) {
            // no pet given: start the pet onboarding
            Log.i(TAG, "addPetToTrackerNext");
            Intent intent = new Intent(getCurrentActivity(), ActivationOnboardingActivity.class);
            intent.putExtra("tracker_id", deviceId);
            // The result comes back to onActivityResult under REQUEST_PET_ID, which finishes the
            // current activity.
            getCurrentActivity().startActivityForResult(intent, REQUEST_PET_ID);
        } else {
            // a pet is already known: assign the tracker to it
            LocatorDatabaseService.getInstance().getTracker().setNewPetId(mPetId, LocatorDatabaseService.getInstance().getTracker().getRemoteIdfromLocalId(deviceId), deviceId);
            MyApplication.getInstance().getSync().startSync("assign tracker to pet from react");
            getCurrentActivity().finish();
        }
    }


    @ReactMethod
    public void serverLogError(String message){
        // Lets JavaScript write into the same error log that the native code uses.
        SLog.e(message);
    }
}
