/*
 * One recorded point of a walk, holding time, coordinates, altitude and accuracy, stored in the
 * tmpWalkLocations table and read from JSON that uses the keys "timestamp" and
 * "horizontalAccuracy". getLatLng() and getLocation() convert it for map and location APIs, and
 * altitude() and accuracy() are chainable setters. Equality and hashing use only the timestamp,
 * while isSamePosition() compares only the coordinates. Parcel writes and reads keep time,
 * latitude, longitude, altitude and accuracy in that order.
 */
package com.beltavio.android.commons.data.models.geotrace;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.beltavio.android.etil.annotations.EtilField;
import com.beltavio.android.etil.annotations.EtilTable;

@EtilTable(value = "tmpWalkLocations")
public class WalkLocationModel implements Parcelable {

    /**
     * Tolerance used by equals() when comparing timestamps.
     */
    public static final double EPSILON = 1.0e-12;

    /**
     * Seconds as a double: getLocation() multiplies it by 1000 to get the milliseconds Location
     * expects.
     */
    @SerializedName("timestamp")
    @EtilField(value = "timestamp")
    public double time;

    @EtilField(value = "longitude")
    public double longitude;

    @EtilField(value = "latitude")
    public double latitude;

    @EtilField(value = "altitude")
    public double altitude;

    @SerializedName("horizontalAccuracy")
    @EtilField(value = "accuracy")
    public double accuracy;

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public Location getLocation() {
        // The provider string only labels the object; speed is always set to 0 because no speed is
        // recorded.
        Location location = new Location("walk_locations");
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        location.setAccuracy((float) accuracy);
        location.setSpeed(0);
        // For example 1500000000.25 seconds becomes 1500000000250 milliseconds; the cast drops any
        // fraction left after scaling.
        location.setTime((long) (time * 1000));
        return location;
    }

    public WalkLocationModel altitude(double altitude) {
        this.altitude = altitude;
        return this;
    }

    public WalkLocationModel accuracy(double accuracy) {
        this.accuracy = accuracy;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Latitude is written before longitude here, the reverse of the three-argument
        // constructor, and the Parcel constructor reads in this same order.
        dest.writeDouble(time);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(altitude);
        dest.writeDouble(accuracy);
    }

    public WalkLocationModel() {
    }

    /**
     * Argument order is longitude then latitude, the opposite of the LatLng constructor.
     */
    public WalkLocationModel(double time, double longitude, double latitude) {
        this.time = time;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    private WalkLocationModel(Parcel in) {
        this.time = in.readDouble();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.altitude = in.readDouble();
        this.accuracy = in.readDouble();
    }

    public boolean isSamePosition(WalkLocationModel other) {
        // Exact double comparison, with no EPSILON tolerance.
        return this.longitude == other.longitude && this.latitude == other.latitude;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WalkLocationModel)) return false;
        // Two points whose timestamps differ by less than 1e-12 are equal whatever their
        // coordinates; a null or a different type gives false.
        return Math.abs(this.time - ((WalkLocationModel) o).time) < EPSILON;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(time).hashCode();
    }

    @Override
    public String toString() {
        return "timestamp=" + time +
                ", long=" + longitude +
                ", lat=" + latitude +
                ", altitude=" + altitude +
                ", accuracy=" + accuracy;
    }

    public static final Creator<WalkLocationModel> CREATOR = new Creator<WalkLocationModel>() {
        @Override
        public WalkLocationModel createFromParcel(Parcel source) {
            return new WalkLocationModel(source);
        }

        @Override
        public WalkLocationModel[] newArray(int size) {
            return new WalkLocationModel[size];
        }
    };
}
