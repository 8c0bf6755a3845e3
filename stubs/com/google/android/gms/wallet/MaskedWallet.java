// Stand-in for Google Pay's legacy Wallet API (play-services-wallet is not served): a billing stand-in;
// the first payment step's answer. This stand-in never makes one (it answers unpaid); it only reads
// one back from an intent.
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

public final class MaskedWallet implements Parcelable {
    private final String googleTransactionId;

    private MaskedWallet(String googleTransactionId) {
        this.googleTransactionId = googleTransactionId;
    }

    public String getGoogleTransactionId() {
        return googleTransactionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(googleTransactionId);
    }

    public static final Creator<MaskedWallet> CREATOR = new Creator<MaskedWallet>() {
        @Override
        public MaskedWallet createFromParcel(Parcel in) {
            return new MaskedWallet(in.readString());
        }

        @Override
        public MaskedWallet[] newArray(int size) {
            return new MaskedWallet[size];
        }
    };
}
