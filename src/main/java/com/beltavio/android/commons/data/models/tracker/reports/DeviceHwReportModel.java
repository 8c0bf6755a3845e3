/*
 * Holds one hardware status report for a tracker and passes it between Android components as a
 * Parcelable. The Etil annotations name the table device_hw_report and the columns of the
 * annotated fields. device_id, battery_voltage, the three log counts and time_str carry no column
 * annotation. writeToParcel and the Parcel constructor move all thirteen fields in one fixed
 * order, so the two must always be edited together.
 */
package com.beltavio.android.commons.data.models.tracker.reports;

import android.os.Parcel;
import android.os.Parcelable;

import com.beltavio.android.etil.annotations.EtilField;
import com.beltavio.android.etil.annotations.EtilTable;

@EtilTable("device_hw_report")
public class DeviceHwReportModel implements Parcelable {

    public String device_id;
    public int battery_voltage;
    public int pos_log_count;
    public int nw_log_count;
    public int err_log_count;
    public String time_str;

    @EtilField("parenttype")
    public String parentType = "tracker";
    @EtilField("parentid")
    public int parentid;
    @EtilField("time")
    public int time;
    @EtilField("battery_level")
    public int battery_level;
    @EtilField("hw_status")
    public int hw_status;
    @EtilField("temperature_state")
    public String temperatureState;
    @EtilField("clip_mounted_state")
    public int clipMountedState;

    public DeviceHwReportModel() {

    }

    public void log() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write sequence is the format the Parcel constructor reads back. Reordering or
        // inserting a write shifts every later value.
        dest.writeInt(this.parentid);
        dest.writeInt(this.time);
        dest.writeString(this.time_str);
        dest.writeString(this.device_id);
        dest.writeInt(this.battery_level);
        dest.writeInt(this.battery_voltage);
        dest.writeInt(this.pos_log_count);
        dest.writeInt(this.nw_log_count);
        dest.writeInt(this.err_log_count);
        dest.writeInt(this.hw_status);
        dest.writeString(this.parentType);
        dest.writeString(this.temperatureState);
        dest.writeInt(clipMountedState);
    }


    /**
     * Android uses this creator to rebuild instances from a Parcel, either singly or as arrays.
     */
    public static final Parcelable.Creator<DeviceHwReportModel> CREATOR = new Parcelable.Creator<DeviceHwReportModel>() {
        @Override
        public DeviceHwReportModel createFromParcel(Parcel in) {
            return new DeviceHwReportModel(in);
        }

        @Override
        public DeviceHwReportModel[] newArray(int size) {
            return new DeviceHwReportModel[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel wrote. Reading a string where an int was written
     * would scramble every field after it.
     */
    public DeviceHwReportModel(Parcel in) {
        this.parentid = in.readInt();
        this.time = in.readInt();
        this.time_str = in.readString();
        this.device_id = in.readString();
        this.battery_level = in.readInt();
        this.battery_voltage = in.readInt();
        this.pos_log_count = in.readInt();
        this.nw_log_count = in.readInt();
        this.err_log_count = in.readInt();
        this.hw_status = in.readInt();
        this.parentType = in.readString();
        this.temperatureState = in.readString();
        this.clipMountedState = in.readInt();
    }
}
