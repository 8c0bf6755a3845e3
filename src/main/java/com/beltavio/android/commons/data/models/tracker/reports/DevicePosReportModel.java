/*
 * Holds one tracker position report, mapped by Etil to the table device_pos_report. A position
 * arrives in one of two forms: coordinates is a JSON array string with latitude first and
 * longitude second, and latlong is a float list in the same order. areLatLongValid and getLatLong
 * both try the JSON string first. They fall back to the list only when the string is absent. Only
 * eight fields travel through a Parcel, so speed, altitude, course, id and _remoteId come back as
 * zero or null, and parentType comes back as "tracker".
 */
package com.beltavio.android.commons.data.models.tracker.reports;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.beltavio.android.etil.annotations.EtilField;
import com.beltavio.android.etil.annotations.EtilTable;
import com.beltavio.android.network.log.SLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

@EtilTable("device_pos_report")
public class DevicePosReportModel implements Parcelable {

    @EtilField("parenttype")
    public String parentType = "tracker";
    @EtilField("parentid")
    public int parentid;
    @EtilField("time")
    public double time;
    @EtilField("time_rcvd")
    public double time_rcvd;
    @EtilField("sensor_used")
    public String sensor_used;
    @EtilField("latlong")
    public String coordinates;
    @EtilField("speed")
    public float speed;
    @EtilField("altitude")
    public int altitude;
    @EtilField("course")
    public int course;
    @EtilField("pos_uncertainty")
    public int pos_uncertainty;

    @EtilField("_remoteId")
    public String _remoteId;

    @EtilField("_id")
    public long id;

    public int device_pos_report_id;

    public ArrayList<Float> latlong;


    public DevicePosReportModel() {

    }

    /**
     * Returns true only when a position is present and is not exactly (0, 0). For example, "[52.5,
     * 0]" passes and "[0, 0]" fails. A string that fails to parse or has fewer than two entries
     * gives false without looking at latlong.
     */
    public boolean areLatLongValid() {
        if (coordinates != null) {
            JSONArray json;
            try {
                json = new JSONArray(coordinates);
                final LatLng pos = new LatLng(json.getDouble(0), json.getDouble(1));
                return pos.longitude != 0 || pos.latitude != 0;
            } catch (final JSONException exc) {
                exc.printStackTrace();
                return false;
            }
        } else if (latlong != null && latlong.size() == 2) {
            // The list must hold exactly two entries; any other size gives false.
            return latlong.get(0) != 0 || latlong.get(1) != 0;
        } else {
            return false;
        }
    }

    /**
     * Never returns null. Missing data or an unparsable string both yield (0, 0), which callers
     * can only tell apart from a real (0, 0) position by calling areLatLongValid.
     */
    public LatLng getLatLong() {
        LatLng empty = new LatLng(0, 0);

        if (!TextUtils.isEmpty(coordinates)) {
            try {
                JSONArray array = new JSONArray(coordinates);
                double latitude = array.getDouble(0);
                double longitude = array.getDouble(1);

                return new LatLng(latitude, longitude);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return empty;

        } else if (latlong != null && latlong.size() >= 2) {
            return new LatLng(latlong.get(0), latlong.get(1));
        } else {
            return empty;
        }
    }

    public void log() {
        SLog.v("coordinates: " + coordinates + " pos_uncertainty: " + pos_uncertainty + " sensor_used: "
                + sensor_used + " received: " + time_rcvd + " parent:"+parentid );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.parentid);
        dest.writeInt(this.device_pos_report_id);
        dest.writeDouble(this.time);
        dest.writeDouble(this.time_rcvd);
        dest.writeString(this.sensor_used);
        dest.writeString(this.coordinates);
        // The whole ArrayList is serialized, and a null list comes back as null.
        dest.writeSerializable(this.latlong);
        dest.writeInt(this.pos_uncertainty);
    }


    public static final Parcelable.Creator<DevicePosReportModel> CREATOR = new Parcelable.Creator<DevicePosReportModel>() {
        @Override
        public DevicePosReportModel createFromParcel(Parcel in) {
            return new DevicePosReportModel(in);
        }

        @Override
        public DevicePosReportModel[] newArray(int size) {
            return new DevicePosReportModel[size];
        }
    };

    /**
     * The suppression covers the unchecked cast from readSerializable. The constructor is private,
     * so only CREATOR calls it.
     */
    @SuppressWarnings("unchecked")
    private DevicePosReportModel(Parcel in) {
        this.parentid = in.readInt();
        this.device_pos_report_id = in.readInt();
        this.time = in.readDouble();
        this.time_rcvd = in.readDouble();
        this.sensor_used = in.readString();
        this.coordinates = in.readString();
        this.latlong = (ArrayList<Float>) in.readSerializable();
        this.pos_uncertainty = in.readInt();
    }
}
