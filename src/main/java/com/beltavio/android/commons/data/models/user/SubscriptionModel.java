/*
 * Holds a user's subscription, mapped by Etil to the table subscription and passed between Android
 * components as a Parcelable. The validity and pause times are doubles. status is a string, and
 * the class gives named constants for expired, active and paused values. Only six fields are
 * parceled, so after a round trip remoteId is null and parentType is "user" from its initializer.
 */
package com.beltavio.android.commons.data.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.beltavio.android.etil.annotations.EtilField;
import com.beltavio.android.etil.annotations.EtilTable;

@EtilTable("subscription")
public class SubscriptionModel implements Parcelable {
    /**
     * Named values for comparing against status. The field itself is a free string and is not
     * limited to these three.
     */
    public static final String STATUS_EXPIRED = "EXPIRED";
    public static final String STATUS_ACTIVE = "ACTIVE";
    public static final String STATUS_PAUSED = "PAUSED";

    @EtilField("parenttype")
    public String parentType = "user";

    @EtilField("status")
    public String status;

    @EtilField("valid_from")
    public double valid_from;

    @EtilField("valid_to")
    public double valid_to;

    @EtilField("home_country")
    public String home_country;

    @EtilField("_remoteId")
    public String remoteId;

    @EtilField("recurring_paused_until")
    public double recurringPausedUntil;

    @EtilField("plan_type_used")
    public String planType;

    public SubscriptionModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order the private Parcel constructor reads them: status, the two validity
        // bounds, country, pause end, then plan type.
        dest.writeString(status);
        dest.writeDouble(valid_from);
        dest.writeDouble(valid_to);
        dest.writeString(home_country);
        dest.writeDouble(recurringPausedUntil);
        dest.writeString(planType);
    }


    public static final Parcelable.Creator<SubscriptionModel> CREATOR = new Parcelable.Creator<SubscriptionModel>() {
        @Override
        public SubscriptionModel createFromParcel(Parcel in) {
            return new SubscriptionModel(in);
        }

        @Override
        public SubscriptionModel[] newArray(int size) {
            return new SubscriptionModel[size];
        }
    };

    /**
     * Private, so outside code can only build instances from a Parcel through CREATOR.
     */
    private SubscriptionModel(Parcel in) {
        this.status = in.readString();
        this.valid_from = in.readDouble();
        this.valid_to = in.readDouble();
        this.home_country = in.readString();
        this.recurringPausedUntil = in.readDouble();
        this.planType = in.readString();
    }
}
