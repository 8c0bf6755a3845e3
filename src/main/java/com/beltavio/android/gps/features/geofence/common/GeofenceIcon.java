/*
 * Value type pairing a name with an Android drawable resource id for geofence shapes and icons;
 * two instances are equal when both the id and the name match, and hashCode combines the same two
 * fields.
 */
package com.beltavio.android.gps.features.geofence.common;

import androidx.annotation.DrawableRes;

public class GeofenceIcon {

    @DrawableRes
    public int iconResource;
    public String name;

    public GeofenceIcon(String name, @DrawableRes int iconResource) {
        this.iconResource = iconResource;
        this.name = name;
    }

    /**
     * A null name is handled, so two icons with null names and the same id compare equal.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || GeofenceIcon.class != obj.getClass()) return false;

        final GeofenceIcon other = (GeofenceIcon) obj;

        if (iconResource != other.iconResource) return false;
        return name != null ? name.equals(other.name) : other.name == null;
    }

    @Override
    public int hashCode() {
        int result = iconResource;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }
}
