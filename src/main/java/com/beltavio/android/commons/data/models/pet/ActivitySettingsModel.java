/*
 * Database row for the activity_setting table holding a pet's daily goals and the parent type that
 * links it. It is Parcelable, and the Parcel constructor reads daily_goal, dailyDistanceGoal,
 * dailyActiveMinutesGoal and parenttype in the order writeToParcel writes them. remoteNeedsUpdate
 * is not written to the parcel, so a rebuilt copy has it as null.
 */
package com.beltavio.android.commons.data.models.pet;

import android.os.Parcel;
import android.os.Parcelable;

import com.beltavio.android.etil.annotations.EtilField;
import com.beltavio.android.etil.annotations.EtilTable;

import javax.annotation.Nullable;

@EtilTable(value = "activity_setting")
public class ActivitySettingsModel implements Parcelable {


    /**
     * Boxed Boolean so the column can hold null as well as true and false.
     */
    @Nullable
    @EtilField(value = "remote_needs_update")
    public Boolean remoteNeedsUpdate;

    @EtilField(value = "daily_active_minutes_goal")
    public int dailyActiveMinutesGoal;

    @EtilField(value = "daily_distance_goal")
    public int dailyDistanceGoal;

    @EtilField(value = "daily_goal")
    public int daily_goal;

    /**
     * Defaults to "pet_detail" until overwritten.
     */
    @EtilField(value = "parenttype")
    public String parenttype = "pet_detail";

    public ActivitySettingsModel() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means adding it at the same position here and in the Parcel constructor.
        dest.writeInt(this.daily_goal);
        dest.writeInt(this.dailyDistanceGoal);
        dest.writeInt(this.dailyActiveMinutesGoal);
        dest.writeString(this.parenttype);
    }

    public ActivitySettingsModel(Parcel in) {
        this.daily_goal = in.readInt();
        this.dailyDistanceGoal = in.readInt();
        this.dailyActiveMinutesGoal = in.readInt();
        this.parenttype = in.readString();
    }

    public static final Parcelable.Creator<ActivitySettingsModel> CREATOR = new Parcelable.Creator<ActivitySettingsModel>() {
        @Override
        public ActivitySettingsModel createFromParcel(Parcel source) {
            return new ActivitySettingsModel(source);
        }

        @Override
        public ActivitySettingsModel[] newArray(int size) {
            return new ActivitySettingsModel[size];
        }
    };
}
