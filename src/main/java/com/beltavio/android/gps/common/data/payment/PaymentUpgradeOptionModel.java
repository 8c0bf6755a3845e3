package com.beltavio.android.gps.common.data.payment;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.beltavio.android.network.responses.payment.PaymentUpdateInfoResponse;

import java.util.Locale;

public class PaymentUpgradeOptionModel implements Parcelable {
    /**
     * Defines upgrade cases scenarios.
     */
    public UpgradeType mUpgradeType;

    public String mRedirectUrl;

    /**
     * Information about the upgrade when available.
     */
    public PaymentUpgradeInfoModel mUpgradeInfo;

    public String mSubscriptionId;
    /**
     * Upgrade types, with UNKNOWN_TYPE as a case which we don't know how to handle.
     */
    public enum UpgradeType {
        /**
         * Constant names must equal the API strings upper-cased; a renamed constant makes its
         * string fall back to UNKNOWN_TYPE. Order also matters, because ordinals are parcelled.
         */
        YEARLY_NO_PAYMENT,
        BIENNIALLY_NO_PAYMENT,
        CARE,
        PREPAID,
        PREMIUM_DIFFERENCE_PAYMENT,
        UNKNOWN_TYPE,
    }

    /**
     * Reported when the API returns an upgrade type that is not supported.
     */
    public class UnsupportedUpgradeOptionException extends Exception {
        public UnsupportedUpgradeOptionException(String upgradeType) {
            super("Unsupported Upgrade Type: " + upgradeType);
        }
    }

    /**
     * Creates the model from the {@link PaymentUpdateInfoResponse.UpgradeOption}
     * received from the backend.
     *
     * @param nullableUpgradeOption the upgrade option data that contains the data about the option
     */
    public PaymentUpgradeOptionModel(@NonNull PaymentUpdateInfoResponse.UpgradeOption nullableUpgradeOption, String subscriptionId) {

        try {
            if (nullableUpgradeOption.getUpgradeType()!=null) {
                // Locale.US keeps upper-casing fixed regardless of device locale, so
                // "yearly_no_payment" still matches YEARLY_NO_PAYMENT under a Turkish locale.
                mUpgradeType = UpgradeType.valueOf(nullableUpgradeOption.getUpgradeType().toUpperCase(Locale.US));
            }
        } catch (IllegalArgumentException ex) {
            // An unrecognised name is only reported, not thrown; mUpgradeType stays null and gets
            // the fallback below.
            Crashlytics.logException(new UnsupportedUpgradeOptionException(nullableUpgradeOption.getUpgradeType()));
        }

        // missing or unknown types fall back to UNKNOWN_TYPE
        if (mUpgradeType==null) {
            mUpgradeType = UpgradeType.UNKNOWN_TYPE;
        }

        switch (mUpgradeType) {
            case BIENNIALLY_NO_PAYMENT:
            case YEARLY_NO_PAYMENT:
                // Only the two no-payment types copy upgradeInfo; for every other type
                // mUpgradeInfo stays null.
                mUpgradeInfo = new PaymentUpgradeInfoModel(nullableUpgradeOption.getUpgradeInfo());
                break;

            case CARE:
                break;

            // only the prepaid scenario has a redirect url
            case PREPAID:
                mRedirectUrl = nullableUpgradeOption.getRedirectUrl();
                break;

            default:
                break;

        }

        mSubscriptionId = subscriptionId;

    }

    /**
     * If the upgrade option has a valid UpgradeInfo object, user can get saving per year value.
     * @return saving per year
     */
    public double getSavingPerYear() {
        // Requires mUpgradeInfo, so this applies only to no-payment types. E.g. 120 over 365 days
        // versus 200 over 730 days gives 120 - 100 = 20 per year.
        double oldPricePerYear = mUpgradeInfo.mPriceOld / mUpgradeInfo.mIntervalDaysOld * 365.0F;
        double newPricePerYear = mUpgradeInfo.mPriceNew / mUpgradeInfo.mIntervalDaysNew * 365.0F;

        return oldPricePerYear - newPricePerYear;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("upgrade_type: ").append(mUpgradeType);
        stringBuilder.append(" | redirect_url: ").append(mRedirectUrl);

        if (mUpgradeInfo != null) {
            stringBuilder.append(mUpgradeInfo.toString());
        }

        return stringBuilder.toString();
    }

    /* Parcelable */

    public static final Parcelable.Creator<PaymentUpgradeOptionModel> CREATOR
            = new Parcelable.Creator<PaymentUpgradeOptionModel>() {
        public PaymentUpgradeOptionModel createFromParcel(Parcel in) {
            return new PaymentUpgradeOptionModel(in);
        }

        public PaymentUpgradeOptionModel[] newArray(int size) {
            return new PaymentUpgradeOptionModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor. -1 encodes null, and ordinals depend on the
        // UpgradeType declaration order.
        dest.writeInt(mUpgradeType == null ? -1 : mUpgradeType.ordinal());
        dest.writeParcelable(mUpgradeInfo, 0);
        dest.writeString(mRedirectUrl);
        dest.writeString(mSubscriptionId);
    }

    public PaymentUpgradeOptionModel(Parcel in) {
        int id = in.readInt();
        mUpgradeType = id == -1 ? null : UpgradeType.values()[id];
        // Uses the info class's loader to rebuild the nested parcelable; a null written above is
        // read back as null.
        mUpgradeInfo = in.readParcelable(PaymentUpgradeInfoModel.class.getClassLoader());
        mRedirectUrl = in.readString();
        mSubscriptionId = in.readString();
    }
}
