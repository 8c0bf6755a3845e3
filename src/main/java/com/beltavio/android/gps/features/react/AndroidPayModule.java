/*
 * Runs a Google Wallet payment for React Native in three stages. isReadyToPay connects a fresh
 * GoogleApiClient and emits readiness as a device event. paymentRequest stores the amount,
 * currency and callbacks and launches the masked wallet flow, after which the activity-result
 * listener requests the full wallet and hands the payment token to JavaScript. State lives in
 * mutable fields shared across these calls, so isReadyToPay must have connected the client before
 * paymentRequest, and each paymentRequest replaces the callbacks stored by an earlier one.
 * finishPayment disconnects the client after a successful payment.
 */
package com.beltavio.android.gps.features.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wallet.Cart;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.FullWalletRequest;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.LineItem;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;

import java.util.ArrayList;
import java.util.List;

public class AndroidPayModule extends ReactContextBaseJavaModule {

    public final String TAG = "NATIVE_PAYMENT";
    public final String MERCHANT_NAME = "ExampleMerchant";
    /**
     * The two request codes let the shared activity-result listener tell this module's wallet
     * launches apart; results with any other code fall through the switch and are ignored.
     */
    public final int MASKED_WALLET_REQUEST_CODE = 1603;
    public final int FULL_WALLET_REQUEST_CODE = 1695;

    /**
     * Built on the first successful connection and reused afterwards, so every later readiness
     * check asks about the same three card networks.
     */
    public IsReadyToPayRequest mIsReadyToPayReq;
    /**
     * Set by paymentRequest and read again when building both the masked and the full wallet
     * requests, so both stages price the same cart.
     */
    public String mAmount;
    public String mCurrencyCode;
    public GoogleApiClient mGoogleApiClient;
    public MaskedWallet mMaskedWallet;
    public FullWallet mFullWallet;
    /**
     * Callbacks from the latest paymentRequest; the listener invokes one of them for each wallet
     * stage outcome.
     */
    public Callback mSuccessCallback;
    public Callback mErrorCallback;
    public ReactApplicationContext mReactContext;

    /**
     * Registered in the constructor, it receives every activity result reaching the React context;
     * it reads the wallet error code, or -1 when there is no data, for error messages, and routes
     * by request code.
     */
    public final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            int errorCode = -1;
            if (data != null) {
                errorCode = data.getIntExtra(WalletConstants.EXTRA_ERROR_CODE, -1);
            }
            switch (requestCode) {
                // Result returned from launching the Masked Wallet activity
                case MASKED_WALLET_REQUEST_CODE:
                    switch (resultCode) {
                        case (Activity.RESULT_OK):
                            if (data != null) {
                                mMaskedWallet = data.getParcelableExtra(WalletConstants.EXTRA_MASKED_WALLET);
                                // A successful masked wallet stage chains straight into the full
                                // wallet request, so JavaScript gets no callback until the full
                                // stage ends; with no data, neither callback is invoked.
                                requestFullWallet();
                            }
                            break;
                        case (Activity.RESULT_CANCELED):
                            mErrorCallback.invoke("Canceled");
                            break;
                        default:
                            mErrorCallback.invoke("Error: " + errorCode);
                            break;
                    }
                    break;
                // Result returned from launching the full Wallet activity
                case FULL_WALLET_REQUEST_CODE:
                    switch (resultCode) {
                        case (Activity.RESULT_OK):
                            mFullWallet = data.getParcelableExtra(WalletConstants.EXTRA_FULL_WALLET);
                            String tokenJSON = mFullWallet.getPaymentMethodToken().getToken();
                            // The success callback gets true and the token JSON string produced by
                            // the network tokenization configured in getPaymentTokenParam.
                            mSuccessCallback.invoke(true, tokenJSON);
                            break;
                        case (WalletConstants.RESULT_ERROR):
                            // A wallet error is reported through the success callback with false
                            // and an empty token, not through the error callback.
                            mSuccessCallback.invoke(false, "");
                            break;
                        case (Activity.RESULT_CANCELED):
                            mErrorCallback.invoke("Canceled");
                            break;
                        default:
                            mErrorCallback.invoke("Error: " + errorCode);
                            break;
                    }
                    break;
            }
        }
    };

    public AndroidPayModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
        reactContext.addActivityEventListener(mActivityEventListener);
    }

    @Override
    public String getName() {
        return "NativePayment";
    }

    @ReactMethod
    public void isReadyToPay(final Callback callback) {
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            Crashlytics.log("Activity was null when searching for the android pay module.");
            callback.invoke(false);
            return;
        }

        // Any earlier client is disconnected before a new one is built, so only the latest
        // connection stays active.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        if(mIsReadyToPayReq == null){
                            mIsReadyToPayReq =
                                    IsReadyToPayRequest.newBuilder()
                                            .addAllowedCardNetwork(WalletConstants.CardNetwork.MASTERCARD)
                                            .addAllowedCardNetwork(WalletConstants.CardNetwork.VISA)
                                            .addAllowedCardNetwork(WalletConstants.CardNetwork.AMEX).build();
                        }
                        // The answer arrives asynchronously as a googleApiClientMessage device
                        // event, not through the callback argument, which is only invoked when
                        // there is no activity.
                        Wallet.Payments.isReadyToPay(mGoogleApiClient, mIsReadyToPayReq).setResultCallback(result -> {
                            WritableMap answer = Arguments.createMap();
                            answer.putBoolean("isReadyToPay", result.getStatus().isSuccess());
                            sendEvent(answer);
                        });
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        WritableMap map = Arguments.createMap();
                        map.putBoolean("isReadyToPay", false);
                        sendEvent(map);
                    }

                })
                .addApi(Wallet.API, new Wallet.WalletOptions.Builder()
                        .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
                        .setTheme(WalletConstants.THEME_LIGHT).build()).build();
        mGoogleApiClient.connect();
    }

    @ReactMethod
    public void finishPayment(boolean success, Callback done) {
        // The client is only disconnected when success is true, so after a failure paymentRequest
        // can still find it connected; done is invoked in every case.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected() && success) {
            mGoogleApiClient.disconnect();
        }
        done.invoke();
    }

    @ReactMethod
    public void paymentRequest(String amount, String currencyCode, String countryCode, Callback successCallback, Callback errorCallback) {
        mSuccessCallback = successCallback;
        mErrorCallback = errorCallback;
        mAmount = amount;
        mCurrencyCode = currencyCode;
        // The masked wallet result comes back through the activity-result listener under
        // MASKED_WALLET_REQUEST_CODE.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Wallet.Payments.loadMaskedWallet(mGoogleApiClient,
                    generateMaskedWalletRequest(), MASKED_WALLET_REQUEST_CODE);
        }else{
            mErrorCallback.invoke("GoogleApiClient not connected");
        }
    }



    /**
     * The estimated total, the cart total and the single line item all use the same amount string,
     * e.g. "9.99" with "EUR" appears three times in the request.
     */
    private MaskedWalletRequest generateMaskedWalletRequest() {
        return MaskedWalletRequest.newBuilder()
                .setMerchantName(MERCHANT_NAME)
                .setCurrencyCode(mCurrencyCode)
                .setEstimatedTotalPrice(mAmount)
                .setCart(Cart.newBuilder()
                        .setCurrencyCode(mCurrencyCode)
                        .setTotalPrice(mAmount)
                        .setLineItems(getLineItemList())
                        .build())
                .setPaymentMethodTokenizationParameters(getPaymentTokenParam()).build();
    }

    /**
     * The transaction id from the masked wallet ties this request to the earlier stage, and the
     * cart is rebuilt from the stored amount and currency.
     */
    private FullWalletRequest generateFullWalletRequest(String googleTransactionId, List<LineItem> lineItems) {
        return FullWalletRequest.newBuilder()
                .setGoogleTransactionId(googleTransactionId)
                .setCart(Cart.newBuilder()
                        .setCurrencyCode(mCurrencyCode)
                        .setTotalPrice(mAmount)
                        .setLineItems(lineItems)
                        .build())
                .build();
    }

    /**
     * Requests a network token; the fixed public key parameter is passed to the wallet unchanged.
     */
    private PaymentMethodTokenizationParameters getPaymentTokenParam() {
        return PaymentMethodTokenizationParameters
                .newBuilder()
                .setPaymentMethodTokenizationType(
                        WalletConstants.PAYMENT_METHOD_TOKENIZATION_TYPE_NETWORK_TOKEN)
                .addParameter("publicKey",
                        "BOkIiC/6TNpI33oXRb94+g0/mryv065lNP/0X+SOC56LjzTBYJTDTEkek/ssA9WWPyuVJOJ1WL/+0kjWSLLmEA0=")
                .build();
    }

    private void requestFullWallet() {
        // A masked wallet result without the parcel extra leaves this null, and the flow then ends
        // through the error callback.
        if (mMaskedWallet == null) {
            mErrorCallback.invoke("No MaskedWallet Found");
            return;
        }
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Wallet.Payments.loadFullWallet(mGoogleApiClient,
                    generateFullWalletRequest(mMaskedWallet.getGoogleTransactionId(), getLineItemList()),
                    FULL_WALLET_REQUEST_CODE);
        }else{
            mErrorCallback.invoke("GoogleApiClient not connected");
        }
    }


    /**
     * Builds a fresh one-item list on each call, described by the merchant name and priced at the
     * full amount.
     */
    private List<LineItem> getLineItemList() {
        List<LineItem> lineItemList = new ArrayList<>();
        LineItem item = LineItem.newBuilder()
                .setCurrencyCode(mCurrencyCode)
                .setDescription(MERCHANT_NAME)
                .setRole(LineItem.Role.REGULAR)
                .setTotalPrice(mAmount)
                .build();
        lineItemList.add(item);
        return lineItemList;
    }

    private void sendEvent(@Nullable WritableMap params) {
        // Events are dropped silently when no context is held.
        if (mReactContext == null) {
            return;
        }
        mReactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("googleApiClientMessage", params);
    }

}
