/*
 * Draws a geofence circle on a GoogleMap and converts between that circle and a lat/lng bounding
 * box, the form in which the base class and callers pass geometry around. createShape builds a new
 * circle from a box and replaces any existing one, and getBounds turns the live circle back into a
 * box, which lets a status change redraw it. The radius is half the box's north-south span, and
 * the box is made by offsetting radius·√2 diagonally from the centre. Most other methods
 * dereference mCircle, so createShape must run before them.
 */
package com.beltavio.android.gps.common.ui.drawing.geofence.shape.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;

import java.util.List;

/**
 * Class that handles a map object with a circle shape at the drawing.
 */
public class CircleShape extends MapShapeBase<Circle> {

    public Circle mCircle;
    public final boolean isWifi;

    public CircleShape(GoogleMap googleMap, boolean isWifi) {
        super(googleMap);
        this.isWifi = isWifi;
    }

    private LatLngBounds getLatLngBounds(LatLng centerPoint, double radius) {
        // Offsetting radius·√2 along the 225° and 45° headings lands on the box corners. For
        // example, radius 100 m puts each corner about 141.4 m from the centre, so each side is
        // roughly 200 m, twice the radius.
        LatLng southWest = SphericalUtil.computeOffset(centerPoint, radius * Math.sqrt(2.0), 225);
        LatLng northEast = SphericalUtil.computeOffset(centerPoint, radius * Math.sqrt(2.0), 45);
        return new LatLngBounds(southWest, northEast);
    }

    private double getRadiusFromLatLngBounds(LatLngBounds latLngBounds) {
        LatLng center = latLngBounds.getCenter();
        LatLng northSide = new LatLng(latLngBounds.northeast.latitude, center.longitude);
        LatLng southSide = new LatLng(latLngBounds.southwest.latitude, center.longitude);
        // Measures along the centre meridian and halves it, so the 200 m box above gives back
        // about 100 m. This makes it roughly the inverse of getLatLngBounds.
        return SphericalUtil.computeDistanceBetween(northSide, southSide) / 2;
    }

    @Override
    public void createShape(LatLngBounds latLngBounds) {
        // Removing the old circle first keeps one map circle per shape when createShape runs
        // again, as setStatus does.
        if (mCircle != null) {
            mCircle.remove();
        }

        final CircleOptions circleOptions = new CircleOptions()
                .radius(getRadiusFromLatLngBounds(latLngBounds))
                .center(latLngBounds.getCenter())
                .fillColor(getFillColor())
                .zIndex(getZIndex())
                .clickable(true);

        // Wifi circles get no border; other circles get the status-dependent border colour at
        // width 4.
        if (!isWifi) {
            circleOptions.strokeColor(getBorderColor()).strokeWidth(4);
        } else {
            circleOptions.strokeWidth(0f);
        }

        mCircle = mGoogleMap.addCircle(circleOptions);

        // Applies a tag that setTag stored while no circle existed yet.
        if (tag != null) {
            mCircle.setTag(tag);
        }
    }

    @Override
    public LatLngBounds getBounds() {
        return getLatLngBounds(mCircle.getCenter(), mCircle.getRadius());
    }

    @Override
    public LatLng getPosition() {
        return mCircle.getCenter();
    }

    @Override
    public int getWidth() {
        // Diameter in metres, truncated; for example, radius 150.7 gives 301.
        return (int) (2 * mCircle.getRadius());
    }

    @Override
    public void remove() {
        mCircle.remove();
    }

    @Override
    public void setPosition(LatLng position) {
        mCircle.setCenter(position);
    }

    @Override
    public void setPositionFromBounds(LatLngBounds latLngBounds) {
        mCircle.setCenter(latLngBounds.getCenter());
        // Updates the existing circle in place, so its colours and tag stay as they are.
        mCircle.setRadius(getRadiusFromLatLngBounds(latLngBounds));
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
        if (mCircle != null) {
            mCircle.setTag(tag);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        mCircle.setVisible(visible);
    }

    @Override
    public Circle getShape() {
        return mCircle;
    }

    @Override
    public void createShape(List<LatLng> latLngs, double radius) {
        // Only the first point is used, as the centre; radius is in metres.
        createShape(getLatLngBounds(latLngs.get(0), radius));
    }
}
