/*
 * Holds a motion hardware record for a pet, mapped by Etil to the table motion and passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor move eight fields
 * in the same order and must change together. parentType is not parceled, so a rebuilt object
 * always holds "pet" from its initializer.
 */
package com.beltavio.android.commons.data.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.beltavio.android.etil.annotations.EtilField;
import com.beltavio.android.etil.annotations.EtilTable;

@EtilTable("motion")
public class MotionModel implements Parcelable {

    @EtilField("parenttype")
    public String parentType = "pet";
    @EtilField("_remoteId")
    public String _remoteId;

    @EtilField("hw_id")
    public String hw_id;
    @EtilField("hw_type")
    public String hw_type;
    @EtilField("hardware_revision")
    public String hardware_revision;
    @EtilField("firmware_revision")
    public String firmware_revision;
    @EtilField("lastSyncTime")
    public long lastSyncTime;
    @EtilField("lastBatteryLevel")
    public long lastBatteryLevel;
    @EtilField("model_number")
    public String model_number;


    public MotionModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the format the Parcel constructor reads back. Two longs sit between the
        // strings, so moving one would misread both types and values.
        dest.writeString(this._remoteId);
        dest.writeString(this.hw_id);
        dest.writeString(this.hw_type);
        dest.writeString(this.hardware_revision);
        dest.writeString(this.firmware_revision);
        dest.writeLong(this.lastSyncTime);
        dest.writeLong(this.lastBatteryLevel);
        dest.writeString(this.model_number);
    }


    public static final Parcelable.Creator<MotionModel> CREATOR = new Parcelable.Creator<MotionModel>() {
        @Override
        public MotionModel createFromParcel(Parcel in) {
            return new MotionModel(in);
        }

        @Override
        public MotionModel[] newArray(int size) {
            return new MotionModel[size];
        }
    };

    /**
     * Mirrors writeToParcel field for field. Any string written as null comes back as null.
     */
    public MotionModel(Parcel in) {
        this._remoteId = in.readString();
        this.hw_id = in.readString();
        this.hw_type = in.readString();
        this.hardware_revision = in.readString();
        this.firmware_revision = in.readString();
        this.lastSyncTime = in.readLong();
        this.lastBatteryLevel = in.readLong();
        this.model_number = in.readString();
    }
}
