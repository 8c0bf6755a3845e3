/*
 * Represents one geofence of a tracker and keeps its points as a JSON string of [latitude,
 * longitude] pairs in coordinates. Readers such as getCoordinates and getCenter reparse that
 * string through getCoordinatesFromString on every call. setCenter and setCoordinateString replace
 * the string. shape decides how the points are read: a single center for a circle, two corners for
 * a rectangle. Parcelling carries most fields but leaves out remoteId, parentType and ssids.
 */
package com.beltavio.android.commons.data.models.tracker;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.beltavio.android.etil.annotations.EtilField;
import com.beltavio.android.etil.annotations.EtilTable;
import com.beltavio.android.network.log.SLog;
import com.beltavio.android.utils.gson.TypeTokens;
import com.beltavio.android.utils.stream.AllMatchCollector;

import java.util.ArrayList;
import java.util.List;

@EtilTable("geofence")
public class GeofenceModel implements Parcelable {
    /**
     * setRadius and autoCorrectCoordinates store values without checking these limits.
     */
    public static final double CIRCLE_MIN_RADIUS = 50;
    public static final double CIRCLE_MAX_RADIUS = 250000;

    public static final double RECTANGLE_MAX_SIDE = 500000;
    public static final double RECTANGLE_MIN_SIDE = 100;

    public static final double WIFI_DEFAULT_RADIUS = 50;

    public static final String SHAPE_CIRCLE = "CIRCLE";
    public static final String SHAPE_RECTANGLE = "RECTANGLE";

    public static final String ICON_HOME = "HOME";
    public static final String ICON_PAW = "PAW";
    public static final String ICON_WORK = "WORK";
    public static final String ICON_BONE = "BONE";
    public static final String ICON_BELTAVIO = "BELTAVIO";

    public static final int MAX_GEO_FENCES = 5;

    @EtilField("_id")
    public long id;

    @EtilField("_remoteId")
    public String remoteId;

    @EtilField("parentid")
    public long parentId; // tracker ID

    @EtilField("parenttype")
    public String parentType = "tracker";

    // SHAPE & COORDINATES & RADIUS
    @EtilField("shape")
    public String shape = SHAPE_CIRCLE; // Default shape is circle!

    // Stored as arrays of lat/lng tuples (for GPS geofences)
    @EtilField("coords")
    public String coordinates;

    @EtilField("radius")
    public double radius;

    @EtilField("ssids")
    @Nullable // Wifi SSIDs
    public String ssids;

    /**
     * Defaults to a JSON array that names both crossing directions.
     */
    @EtilField("trigger")
    public String triggerString = "[\"IN_TO_OUT\",\"OUT_TO_IN\"]" ;

    @EtilField("active")
    public boolean active;

    @EtilField("name")
    public String name;

    @EtilField("icon")
    public String icon = ICON_HOME; // Default icon is home

    @EtilField("source_geofence_id")
    @Nullable
    public String sourceGeofenceId;

    /**
     * Builds through the private Parcel constructor, which must mirror writeToParcel's order.
     */
    public static final Creator<GeofenceModel> CREATOR = new Creator<GeofenceModel>()
    {
        @Override
        public GeofenceModel createFromParcel(final Parcel in)
        {
            return new GeofenceModel(in);
        }

        @Override
        public GeofenceModel[] newArray(final int size)
        {
            return new GeofenceModel[size];
        }
    };

    public GeofenceModel()
    {
    }

    /**
     * Reads in writeToParcel's order, with active taken from one byte. Afterwards remoteId and
     * ssids are null and parentType keeps "tracker".
     */
    private GeofenceModel(Parcel in)
    {
        parentId = in.readLong();
        shape = in.readString();
        coordinates = in.readString();
        radius = in.readDouble();
        triggerString = in.readString();
        id = in.readLong();
        active = in.readByte() != 0;
        name = in.readString();
        icon = in.readString();
        sourceGeofenceId = in.readString();
    }

    /**
     * Sets the coordinates and the radius as given.
     * @param coordinatesString
     * @param radius
     */
    public void autoCorrectCoordinates(final String coordinatesString, final double radius) {
        // Both values are stored as given; nothing is checked or reshaped here.
        coordinates = coordinatesString;
        this.radius = radius;
    }

    /**
     * A null or empty string is logged and gives an empty list. Otherwise Gson parses the string
     * as lists of numbers, and a parse exception becomes an empty stream. The pairs then go to
     * AllMatchCollector with a size-two check and a mapper that reads index 0 as latitude and
     * index 1 as longitude.
     */
    public static @NonNull List<LatLng> getCoordinatesFromString(String coordinates) {
        if(TextUtils.isEmpty(coordinates)) {
            SLog.e("Invalid coordinates string");
            return new ArrayList<>();
        }
        return Stream.of(coordinates)
                .flatMap(it -> {
                    try {
                        List<List<Double>> pairs = new Gson().fromJson(it, TypeTokens.DOUBLE_LIST_LIST_TOKEN);
                        return Stream.of(pairs);
                    } catch (Exception e) {
                        // Unparsable coordinates yield no entries
                    }
                    return Stream.empty();
                })
                .collect(AllMatchCollector.toList(pair -> pair.size() == 2, pair -> new LatLng(pair.get(0), pair.get(1))));
    }

    /**
     * Rectangles will return the center of their bounding box
     *
     * @return The center of this geofence
     */
    public LatLng getCenter()
    {
        if(TextUtils.isEmpty(coordinates)){
            return new LatLng(0,0);
        }
        // shape must be non-null, because switching on a null String throws. Unknown shapes give
        // (0,0). Each case reparses coordinates, and get throws if there are fewer points than the
        // case needs.
        switch (shape) {
            case SHAPE_CIRCLE: return getCoordinates().get(0);
            // LatLngBounds treats the first point as southwest and the second as northeast. It
            // throws if the southwest latitude exceeds the northeast latitude, so rectangle
            // corners must be stored in that order.
            case SHAPE_RECTANGLE: return new LatLngBounds(getCoordinates().get(0), getCoordinates().get(1)).getCenter();
            default:
                return new LatLng(0,0);
        }
    }

    /**
     * Returns a fresh parse each time, so editing the returned list does not change the geofence.
     */
    public List<LatLng> getCoordinates()
    {
        return getCoordinatesFromString(this.coordinates);
    }

    public String getIcon()
    {
        return this.icon;
    }

    public String getName()
    {
        return this.name;
    }

    public String getType()
    {
        return shape;
    }

    public boolean isActive(){
        return active;
    }

    /**
     * Replaces all points with a single [[lat,lng]] pair cast to float, which reduces precision.
     * shape and radius are left untouched.
     */
    public void setCenter(final LatLng latLng)
    {
        Float[][] coordinates = new Float[1][2];
        coordinates[0][0] = (float)latLng.latitude;
        coordinates[0][1] = (float)latLng.longitude;

        this.coordinates = new Gson().toJson(coordinates);
    }

    /**
     * Builds the JSON by hand from double text. Two points become [[1.0,2.0],[3.0,4.0]], and an
     * empty list becomes [].
     */
    public void setCoordinateString(final List<LatLng> newCoords)
    {

        final StringBuilder coords = new StringBuilder();

        coords.append("[");

        coords.append(Stream.of(newCoords).map(it ->{
            final StringBuilder b = new StringBuilder();
            b.append("[").append(it.latitude).append(",").append(it.longitude).append("]");
            return b.toString();
        }).collect(Collectors.joining(",")));

        coords.append("]");

        this.coordinates = coords.toString();
    }

    public void setRadius(final double radius)
    {
        this.radius = radius;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * This order defines the parcel layout that the private constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(parentId);
        dest.writeString(shape);
        dest.writeString(coordinates);
        dest.writeDouble(radius);
        dest.writeString(triggerString);
        dest.writeLong(id);
        dest.writeByte((byte)(active ? 1 : 0 ));
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(sourceGeofenceId);
    }
}
