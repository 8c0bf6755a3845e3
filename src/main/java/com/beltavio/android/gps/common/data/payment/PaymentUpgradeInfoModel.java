/*
 * Holds the old and new price, interval and type of a subscription upgrade, copied from a backend
 * upgrade-info response, and converts either price to a per-month figure. The constructor maps the
 * response's interval values onto TimeInterval and leaves a field null when the response gives
 * none. Instances pass between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order, and intervals travel as ordinals, with -1 for null.
 */
package com.beltavio.android.gps.common.data.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.beltavio.android.network.responses.payment.PaymentUpdateInfoResponse;

public class PaymentUpgradeInfoModel implements Parcelable {
    /**
     * Month length used to scale a per-day price in the MONTHLY and fallback branches, so a 30-day
     * interval gives back the raw price.
     */
    public static final int DAYS_PER_MONTH = 30;

    public static final String YEARLY = "yearly";
    public static final String MONTHLY = "monthly";
    public static final String BIENNIALLY = "biennially";


    /**
     * Its ordinals are written to the Parcel, so reordering the constants would change which
     * interval a parcel written with the old order reads back as.
     */
    public enum TimeInterval {
        YEARLY, MONTHLY, BIENNIALLY
    }

    public String mTypeOld;
    public String mTypeNew;

    public float mPriceOld;
    public float mPriceNew;

    public String mCurrency;

    public int mIntervalDaysOld;
    public int mIntervalDaysNew;

    public TimeInterval mIntervalOld;
    public TimeInterval mIntervalNew;

    /**
     * Taken from the response's new valid-to value and left out of toString.
     */
    public double mValidTo;

    public PaymentUpgradeInfoModel(PaymentUpdateInfoResponse.UpgradeOption.UpgradeInfo upgradeInfo) {
        mPriceOld = upgradeInfo.getPriceOld();
        mPriceNew = upgradeInfo.getPriceNew();
        mCurrency = upgradeInfo.getCurrency();
        mIntervalDaysOld = upgradeInfo.getIntervalDaysOld();
        mIntervalDaysNew = upgradeInfo.getIntervalDaysNew();
        mTypeOld = upgradeInfo.getTypeOld();
        mTypeNew = upgradeInfo.getTypeNew();
        mValidTo = upgradeInfo.getValidToNew();

        // A null interval leaves the field null, and so does any response value that the switch
        // does not list.
        if (upgradeInfo.getIntervalOld()!=null) {
            switch (upgradeInfo.getIntervalOld()) {
                case YEARLY:
                    mIntervalOld = TimeInterval.YEARLY;
                    break;
                case BIENNIALLY:
                    mIntervalOld = TimeInterval.BIENNIALLY;
                    break;
                case MONTHLY:
                    mIntervalOld = TimeInterval.MONTHLY;
                    break;
            }
        }

        if ( upgradeInfo.getIntervalNew()!=null) {
            switch (upgradeInfo.getIntervalNew()) {
                case YEARLY:
                    mIntervalNew = TimeInterval.YEARLY;
                    break;
                case BIENNIALLY:
                    mIntervalNew = TimeInterval.BIENNIALLY;
                    break;
                case MONTHLY:
                    mIntervalNew = TimeInterval.MONTHLY;
                    break;
            }
        }
    }

    /**
     * For yearly or biennial plans this divides the new price by 12 or 24. Otherwise it scales the
     * per-day price to 30 days, so 24.0 over 60 days gives 24/60*30, about 12. mIntervalNew must
     * be set, because switching on null throws NullPointerException. With zero interval days, the
     * float division in the default branch yields infinity or NaN.
     */
    public double getPricePerMonthNew() {

        switch (mIntervalNew) {
            case YEARLY:
                return mPriceNew / 12;
            case BIENNIALLY:
                return mPriceNew / 24;
            case MONTHLY:
            default:
                return mPriceNew / mIntervalDaysNew * DAYS_PER_MONTH;
        }
    }

    /**
     * Same calculation for the old plan, using mIntervalOld, mPriceOld and mIntervalDaysOld, with
     * the same null and zero-day limits.
     */
    public double getPricePerMonthOld() {

        switch (mIntervalOld) {
            case YEARLY:
                return mPriceOld / 12;
            case BIENNIALLY:
                return mPriceOld / 24;
            case MONTHLY:
            default:
                return mPriceOld / mIntervalDaysOld * DAYS_PER_MONTH;
        }
    }

    @Override
    public String toString() {
        // Leaves out the two interval enums and mValidTo.
        return "PaymentUpgradeInfo: " +
                "mPriceOld: " + mPriceOld +
                " | mPriceNew: " + mPriceNew +
                " | mCurrency: " + mCurrency +
                " | mIntervalDaysOld: " + mIntervalDaysOld +
                " | mIntervalDaysNew: " + mIntervalDaysNew +
                " | mTypeOld: " + mTypeOld +
                " | mTypeNew: " + mTypeNew;
    }

    // -- Parcelable ------------------------------------------------------------------------------
    public static final Parcelable.Creator<PaymentUpgradeInfoModel> CREATOR
            = new Parcelable.Creator<PaymentUpgradeInfoModel>() {
        public PaymentUpgradeInfoModel createFromParcel(Parcel in) {
            return new PaymentUpgradeInfoModel(in);
        }

        public PaymentUpgradeInfoModel[] newArray(int size) {
            return new PaymentUpgradeInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the Parcel layout, and the Parcel constructor reads the fields in
        // exactly this order, so a field added or moved here must be mirrored there.
        dest.writeDouble(mValidTo);
        dest.writeFloat(mPriceOld);
        dest.writeFloat(mPriceNew);
        dest.writeString(mCurrency);
        dest.writeInt(mIntervalDaysOld);
        dest.writeInt(mIntervalDaysNew);
        // A -1 marks a null interval, so the reader can restore null instead of indexing values().
        dest.writeInt(mIntervalOld == null ? -1 : mIntervalOld.ordinal());
        dest.writeInt(mIntervalNew == null ? -1 : mIntervalNew.ordinal());
        dest.writeString(mTypeOld);
        dest.writeString(mTypeNew);
    }

    /**
     * Rebuilds an instance from data written by writeToParcel without touching any response
     * object; a stored ordinal outside TimeInterval's range throws ArrayIndexOutOfBoundsException.
     */
    public PaymentUpgradeInfoModel(Parcel in) {
        mValidTo = in.readDouble();
        mPriceOld = in.readFloat();
        mPriceNew = in.readFloat();
        mCurrency = in.readString();
        mIntervalDaysOld = in.readInt();
        mIntervalDaysNew = in.readInt();
        int index = in.readInt();
        // values()[index] turns the stored ordinal back into its constant, for example 1 into
        // MONTHLY.
        mIntervalOld = index == -1 ? null : TimeInterval.values()[index];
        index = in.readInt();
        mIntervalNew = index == -1 ? null : TimeInterval.values()[index];
        mTypeOld = in.readString();
        mTypeNew = in.readString();
    }
}
