// Stand-in for Google Pay's legacy Wallet API (play-services-wallet is not served): a billing stand-in;
// how a payment would be tokenized.
package com.google.android.gms.wallet;

import android.os.Bundle;

/**
 * Not Parcelable here, unlike the public class, so it cannot be written into an intent or parcel.
 */
public final class PaymentMethodTokenizationParameters {
    int paymentMethodTokenizationType;
    final Bundle parameters = new Bundle();

    private PaymentMethodTokenizationParameters() {
    }

    public static Builder newBuilder() {
        return new PaymentMethodTokenizationParameters().new Builder();
    }

    public int getPaymentMethodTokenizationType() { return paymentMethodTokenizationType; }
    public Bundle getParameters() { return new Bundle(parameters); }

    public final class Builder {
        private Builder() {
        }

        public Builder setPaymentMethodTokenizationType(int type) { paymentMethodTokenizationType = type; return this; }
        public Builder addParameter(String name, String value) { parameters.putString(name, value); return this; }
        public PaymentMethodTokenizationParameters build() { return PaymentMethodTokenizationParameters.this; }
    }
}
