/*
 * Hosts a React Native screen named "TrackerActivation" inside a plain AppCompatActivity instead
 * of extending a React base activity, so it builds and owns its own ReactInstanceManager in
 * onCreate. The instance gets the JS bundle, the Hermes executor and a set of native packages, one
 * of which receives the pet id read from the launching intent. Initial props combine the stored
 * token and user id, server settings and intent extras. Lifecycle callbacks and back presses are
 * forwarded to the manager, and a permission request from JS is kept as a single pending listener
 * until the system result arrives.
 */
package com.beltavio.android.gps.features.react;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.RNFetchBlob.RNFetchBlobPackage;
import com.babisoft.ReactNativeLocalization.ReactNativeLocalizationPackage;
import com.facebook.hermes.reactexecutor.HermesExecutorFactory;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.microsoft.codepush.react.CodePush;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper;
import com.beltavio.android.network.Constants;

import org.reactnative.camera.RNCameraPackage;
import org.wonday.pdf.RCTPdfView;

/**
 * INFO: This activity is to handle the Tracker Activation UI
 */
public class TrackerActivationReactActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {

    public final String TAG = "TRACKER_ACTIVATION";

    public static final int OVERLAY_PERMISSION_REQ_CODE = 163;

    public ReactRootView mReactRootView;
    public ReactInstanceManager mReactInstanceManager;
    /**
     * One switch drives developer support on the instance, the CodePush debug flag and the "debug"
     * initial prop together.
     */
    public Boolean mDebug = false;
    public LocatorSharedPrefHelper mSharedPrefHelper;

    /**
     * Only one listener is kept: a second request before the result replaces the first, and it is
     * cleared once a result is delivered.
     */
    public PermissionListener mPermissionListener;

    /**
     * Intent extra keys read in onCreate: pet id as a long defaulting to 0, tracker id as a String
     * that is null when absent, and the mobile pay flag as a boolean defaulting to false.
     */
    public static final String EXTRA_PETID = "extra_petid";
    public static final String EXTRA_TRACKERID = "extra_trackerid";
    public static final String EXTRA_MOBILEPAYENABLED = "extra_mobilepayenabled";

    @Override
    public void invokeDefaultOnBackPressed() {
        // Calls super directly, because calling onBackPressed here would route back into the
        // manager and loop.
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so native modules that started an activity for a result receive it.
        mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // With a manager, back goes to JS first, which falls back to invokeDefaultOnBackPressed if
        // unhandled; only without a manager does the activity set result code 1 and close.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        } else {
            setResult(1);
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Native libraries such as Hermes must be loadable before the instance manager is built.
        SoLoader.init(this, false);

        mSharedPrefHelper = LocatorSharedPrefHelper.getInstance();

        long petId = getIntent().getLongExtra(EXTRA_PETID, 0);

        mReactRootView = new ReactRootView(this);
        // setJSBundleFile comes after setBundleAssetName, so the path CodePush reports is the one
        // used; the lifecycle starts at BEFORE_CREATE and advances when onResume calls
        // onHostResume.
        mReactInstanceManager =
                ReactInstanceManager.builder()
                        .setApplication(getApplication())
                        .setBundleAssetName("index.android.bundle")
                        .setJSMainModulePath("index.android")
                        .setJavaScriptExecutorFactory(new HermesExecutorFactory())
                        .addPackage(new MainReactPackage())
                        .addPackage(new RNFetchBlobPackage())
                        .addPackage(new RNCWebViewPackage())
                        .addPackage(new AsyncStoragePackage())
                        .addPackage(new RCTPdfView())
                        .addPackage(new CodePush("YOUR_CODEPUSH_DEPLOYMENT_KEY", getApplicationContext(), mDebug))
                        .addPackage(new ReactNativeLocalizationPackage())
                        .addPackage(new RNCameraPackage())
                        .addPackage(new AndroidPayPackage())
                        .addPackage(new ActivationAnalyticsPackage())
                        .addPackage(new NativeGeneralPackage(petId))
                        .setJSBundleFile(CodePush.getJSBundleFile())
                        .setUseDeveloperSupport(mDebug)
                        .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
                        .build();

        // initial props passed to the React app
        Bundle initialProps = new Bundle();
        // Props are read once here, so later changes to token or user id are not seen by the
        // running JS app.
        initialProps.putString("token", mSharedPrefHelper.getToken());
        initialProps.putString("client_id", Constants.getInstance().getClientId());
        initialProps.putBoolean("debug", mDebug);
        initialProps.putString("user_id", mSharedPrefHelper.getLoggedInUserId());
        initialProps.putString("url", Constants.getInstance().getServerUrl());
        initialProps.putString("adyen_key", "YOUR_ADYEN_PUBLIC_KEY");
        initialProps.putBoolean("show_has_valid_service_alert", true);
        initialProps.putBoolean("mobilePayEnabled", getIntent().getBooleanExtra(EXTRA_MOBILEPAYENABLED, false));
        initialProps.putString("tracker_id", getIntent().getStringExtra(EXTRA_TRACKERID));

        // The module name must match the component registered in the JS bundle.
        mReactRootView.startReactApplication(mReactInstanceManager, "TrackerActivation", initialProps);

        setContentView(mReactRootView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReactInstanceManager != null) {
            // The host is marked destroyed before the instance itself is torn down.
            mReactInstanceManager.onHostDestroy();
            mReactInstanceManager.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        if (mPermissionListener != null) {
            mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Cleared after one use, so a later result with no stored listener is dropped.
            mPermissionListener = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            // Passing this as the back handler is what lets JS back presses reach
            // invokeDefaultOnBackPressed.
            mReactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode,
                                   PermissionListener listener) {
        mPermissionListener = listener;
        // Runtime permission requests exist only from API 23; below that nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode);
        }
    }
}
