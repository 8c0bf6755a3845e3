// Stand-in for Google Pay's legacy Wallet API (play-services-wallet is not served): a billing stand-in;
// the token of a paid request.
package com.google.android.gms.wallet;

public final class PaymentMethodToken {
    private final int paymentMethodTokenizationType;
    private final String token;

    PaymentMethodToken(int paymentMethodTokenizationType, String token) {
        this.paymentMethodTokenizationType = paymentMethodTokenizationType;
        this.token = token;
    }

    public int getPaymentMethodTokenizationType() {
        return paymentMethodTokenizationType;
    }

    public String getToken() {
        return token;
    }
}
