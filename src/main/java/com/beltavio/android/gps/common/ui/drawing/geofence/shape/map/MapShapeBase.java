/*
 * Common base for geofence map shapes, holding the map, an optional tag and an active/inactive
 * status that picks colours and drawing order. create chooses the subclass from a type string.
 * Subclasses draw from a LatLngBounds box and report their geometry back as one. setStatus relies
 * on this: it reads getBounds and calls createShape to redraw with the new colours, so the shape
 * must already exist on the map.
 */
package com.beltavio.android.gps.common.ui.drawing.geofence.shape.map;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.beltavio.android.gps.common.ui.drawing.geofence.GeofenceColorPalette;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Abstract class for the different geometrical shapes at the drawing.
 */
public abstract class MapShapeBase<T> {

    public static final int ACTIVE = 0;
    public static final int INACTIVE = 1;

    /**
     * Kept here so that a shape object created after setTag can still receive the tag.
     */
    @Nullable
    public Object tag = null;
    public final GoogleMap mGoogleMap;
    public int mCurrentStatus = ACTIVE;

    public MapShapeBase(GoogleMap googleMap) {
        mGoogleMap = googleMap;
    }

    /**
     * Only "RECTANGLE" yields a rectangle; "CIRCLE" and any other string yield a circle, and
     * isWifi matters only for circles. A null shapeType throws NullPointerException from the
     * string switch.
     */
    public static MapShapeBase create(String shapeType, GoogleMap googleMap, boolean isWifi) {
        switch (shapeType) {
            case "RECTANGLE": {
                return new RectangleShape(googleMap);
            }
            case "CIRCLE":
                // fall through
            default: {
                return new CircleShape(googleMap, isWifi);
            }
        }
    }

    public abstract void createShape(LatLngBounds latLngBounds);

    public abstract void createShape(List<LatLng> latLngs, double radius);


    public boolean exists() {
        // getShape returns null until createShape has added the map object.
        return getShape() != null;
    }

    public abstract LatLngBounds getBounds();

    @ColorInt
    public int getBorderColor() {
        // Any status other than INACTIVE gets the active colours; the same rule applies to fill
        // and z-index.
        return (mCurrentStatus != INACTIVE) ? GeofenceColorPalette.provideBorderColor() : GeofenceColorPalette.provideInactiveBorderColor();
    }

    @ColorInt
    public int getFillColor() {
        return (mCurrentStatus != INACTIVE) ? GeofenceColorPalette.provideFillColor() : GeofenceColorPalette.provideFillInactiveColor();
    }

    abstract public LatLng getPosition();

    abstract public T getShape();

    abstract public int getWidth();

    public float getZIndex() {
        // Active shapes sit at 1000 and inactive ones at 999, so where they overlap the active
        // geofence draws on top.
        return (mCurrentStatus != INACTIVE) ? 1000f : 999f;
    }

    public abstract void remove();

    public void setActive() {
        setStatus(ACTIVE);
    }

    public void setInactive() {
        setStatus(INACTIVE);
    }

    abstract public void setPosition(LatLng position);

    abstract public void setPositionFromBounds(LatLngBounds latLngBounds);

    private void setStatus(@Status int status) {
        // Skipping an unchanged status avoids removing and re-adding the map object.
        if (status == mCurrentStatus) {
            return;
        }
        mCurrentStatus = status;
        // The status must be assigned first because createShape reads the colours and z-index from
        // it. getBounds is evaluated before createShape removes the old object.
        createShape(getBounds());
    }

    public abstract void setTag(Object tag);

    public abstract void setVisible(boolean visible);

    /**
     * SOURCE retention means the annotation serves only lint checks on the int passed to
     * setStatus.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ACTIVE, INACTIVE})
    public @interface Status {
    }
}
