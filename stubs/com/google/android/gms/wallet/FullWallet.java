// Stand-in for Google Pay's legacy Wallet API (play-services-wallet is not served): a billing stand-in;
// the second payment step's answer. This stand-in never makes one (it answers unpaid); it only reads
// one back from an intent.
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

public final class FullWallet implements Parcelable {
    private final PaymentMethodToken paymentMethodToken;

    private FullWallet(PaymentMethodToken paymentMethodToken) {
        this.paymentMethodToken = paymentMethodToken;
    }

    public PaymentMethodToken getPaymentMethodToken() {
        return paymentMethodToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(paymentMethodToken.getPaymentMethodTokenizationType());
        dest.writeString(paymentMethodToken.getToken());
    }

    public static final Creator<FullWallet> CREATOR = new Creator<FullWallet>() {
        @Override
        public FullWallet createFromParcel(Parcel in) {
            return new FullWallet(new PaymentMethodToken(in.readInt(), in.readString()));
        }

        @Override
        public FullWallet[] newArray(int size) {
            return new FullWallet[size];
        }
    };
}
