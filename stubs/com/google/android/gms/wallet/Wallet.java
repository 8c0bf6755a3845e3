// Stand-in for Google Pay's legacy Wallet API (play-services-wallet is not served): a billing stand-in;
// the Wallet API for GoogleApiClient. Its client connects without the Play services app; there is no
// wallet on this device, so isReadyToPay answers not ready and each wallet request comes back to the
// activity as RESULT_ERROR with ERROR_CODE_SERVICE_UNAVAILABLE. Nothing is ever paid.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.BooleanResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Set;

public final class Wallet {
    private static final String TAG = "Wallet";
    private static final String NO_WALLET = "no wallet service on this device";

    private Wallet() {
    }

    public static final class WalletOptions implements Api.ApiOptions.HasOptions {
        public final int environment;
        public final int theme;

        private WalletOptions(Builder builder) {
            environment = builder.environment;
            theme = builder.theme;
        }

        public static final class Builder {
            private int environment = WalletConstants.ENVIRONMENT_PRODUCTION;
            private int theme = WalletConstants.THEME_LIGHT;

            public Builder setEnvironment(int environment) {
                this.environment = environment;
                return this;
            }

            public Builder setTheme(int theme) {
                this.theme = theme;
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions(this);
            }
        }
    }

    /** The client GoogleApiClient connects: it needs no service, so it connects at once (on the client's thread). */
    static final class WalletClient implements Api.Client {
        private final Handler handler;
        private final GoogleApiClient.ConnectionCallbacks connectionCallbacks;
        private boolean connected;

        WalletClient(Looper looper, GoogleApiClient.ConnectionCallbacks connectionCallbacks) {
            handler = new Handler(looper);
            this.connectionCallbacks = connectionCallbacks;
        }

        @Override public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            handler.post(() -> {
                callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS);
                connected = true;
                connectionCallbacks.onConnected(null);
            });
        }
        @Override public void disconnect() { connected = false; }
        @Override public boolean isConnected() { return connected; }
        @Override public boolean isConnecting() { return false; }
        @Override public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) { }
        @Override public boolean requiresSignIn() { return false; }
        @Override public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) { }
        @Override public boolean requiresAccount() { return false; }
        @Override public boolean requiresGooglePlayServices() { return false; }
        @Override public boolean providesSignIn() { return false; }
        @Override public Intent getSignInIntent() { return null; }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
        @Override public IBinder getServiceBrokerBinder() { return null; }
        @Override public Feature[] getRequiredFeatures() { return new Feature[0]; }
        @Override public String getEndpointPackageName() { return "com.google.android.gms"; }
        @Override public int getMinApkVersion() { return 0; }
        @Override public Feature[] getAvailableFeatures() { return new Feature[0]; }
        @Override public Set<Scope> getScopesForConnectionlessNonSignIn() { return Collections.emptySet(); }
    }

    private static final Api.ClientKey<WalletClient> CLIENT_KEY = new Api.ClientKey<>();

    public static final Api<WalletOptions> API = new Api<>("Wallet.API",
            new Api.AbstractClientBuilder<WalletClient, WalletOptions>() {
                @Override
                public WalletClient buildClient(Context context, Looper looper, ClientSettings settings, WalletOptions options,
                                                GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                                GoogleApiClient.OnConnectionFailedListener failedListener) {
                    // The options (environment, theme), settings and failure listener are ignored,
                    // so ENVIRONMENT_TEST behaves like production here. The real client uses the
                    // environment to choose the test or production wallet service.
                    return new WalletClient(looper, connectionCallbacks);
                }
            }, CLIENT_KEY);

    public interface Payments {
        PendingResult<BooleanResult> isReadyToPay(GoogleApiClient client, IsReadyToPayRequest request);

        void loadMaskedWallet(GoogleApiClient client, MaskedWalletRequest request, int requestCode);

        void loadFullWallet(GoogleApiClient client, FullWalletRequest request, int requestCode);
    }

    public static final Payments Payments = new Payments() {
        @Override
        public PendingResult<BooleanResult> isReadyToPay(GoogleApiClient client, IsReadyToPayRequest request) {
            // The client and the requested card networks are ignored, and the answer is the same
            // for every request, unlike the real API, which asks Play services.
            return PendingResults.immediatePendingResult(
                    new BooleanResult(new Status(WalletConstants.ERROR_CODE_SERVICE_UNAVAILABLE, NO_WALLET), false));
        }

        @Override
        public void loadMaskedWallet(GoogleApiClient client, MaskedWalletRequest request, int requestCode) {
            answerUnavailable(client, requestCode);
        }

        @Override
        public void loadFullWallet(GoogleApiClient client, FullWalletRequest request, int requestCode) {
            answerUnavailable(client, requestCode);
        }
    };

    /** Hands RESULT_ERROR for requestCode to the activity the client was built with, as its onActivityResult. */
    private static void answerUnavailable(GoogleApiClient client, final int requestCode) {
        Context context = client.getContext();
        if (!(context instanceof Activity)) {
            Log.w(TAG, NO_WALLET + "; no activity to answer request " + requestCode);
            return;
        }
        final Activity activity = (Activity) context;
        final Intent data = new Intent().putExtra(WalletConstants.EXTRA_ERROR_CODE, WalletConstants.ERROR_CODE_SERVICE_UNAVAILABLE);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, requestCode, WalletConstants.RESULT_ERROR, data);
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "could not answer wallet request " + requestCode, e);
            }
        });
    }
}
