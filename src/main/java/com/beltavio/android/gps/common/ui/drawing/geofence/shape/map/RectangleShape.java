/*
 * Draws a rectangular geofence as a clickable map Polygon whose vertices come from
 * OverlayHelper.getPointFromLatLngBounds. Besides the polygon there is no geometry state: each
 * read rebuilds a bounding box from the polygon's current points. createShape replaces any
 * existing polygon, and the other methods dereference mPolygon, so it must run first. Moves and
 * resizes change the points of the same polygon, while a status change makes createShape draw a
 * new one.
 */
package com.beltavio.android.gps.common.ui.drawing.geofence.shape.map;

import com.annimon.stream.Stream;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.SphericalUtil;
import com.beltavio.android.gps.common.ui.drawing.geofence.util.OverlayHelper;

import java.util.List;

/**
 * Class that handles a map object with a rectangle shape at the drawing.
 */
public class RectangleShape extends MapShapeBase<Polygon> {

    public Polygon mPolygon;

    public RectangleShape(GoogleMap googleMap) {
        super(googleMap);
    }

    private LatLngBounds getLatLngBoundsFromPoints(List<LatLng> points) {
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        // Each vertex widens the builder's box, giving the smallest box that holds them all.
        Stream.of(points).forEach(boundsBuilder::include);

        return boundsBuilder.build();
    }

    @Override
    public void createShape(LatLngBounds latLngBounds) {
        // Removes the previous polygon so that a redraw from setStatus leaves one polygon on the
        // map.
        if (mPolygon != null) {
            mPolygon.remove();
        }
        mPolygon = mGoogleMap.addPolygon(new PolygonOptions()
                .addAll(OverlayHelper.getPointFromLatLngBounds(latLngBounds))
                .fillColor(getFillColor())
                .strokeColor(getBorderColor())
                .zIndex(getZIndex())
                .clickable(true)
                .strokeWidth(4));

        // Applies a tag that setTag stored before the polygon existed.
        if (tag != null) {
            mPolygon.setTag(tag);
        }
    }

    @Override
    public LatLngBounds getBounds() {
        // Rebuilt from the live points, so it reflects earlier setPosition and
        // setPositionFromBounds calls.
        return getLatLngBoundsFromPoints(mPolygon.getPoints());
    }

    @Override
    public LatLng getPosition() {
        return getLatLngBoundsFromPoints(mPolygon.getPoints()).getCenter();
    }

    @Override
    public int getWidth() {
        // Width is the east-west distance along the southern edge; the variable named northWest
        // holds the southwest corner. For example, 0.01° of longitude at the equator gives about
        // 1112 m.
        LatLngBounds latLngBounds = getLatLngBoundsFromPoints(mPolygon.getPoints());
        LatLng northWest = latLngBounds.southwest;
        LatLng northEast = new LatLng(latLngBounds.southwest.latitude, latLngBounds.northeast.longitude);
        return (int) SphericalUtil.computeDistanceBetween(northWest, northEast);
    }

    @Override
    public void remove() {
        mPolygon.remove();
    }

    @Override
    public void setPosition(LatLng position) {
        LatLngBounds latLngBounds = getLatLngBoundsFromPoints(mPolygon.getPoints());
        LatLng center = latLngBounds.getCenter();
        // The shift is in degrees and both corners move by it, so the span in degrees is kept. For
        // example, centre (10.0, 20.0) moved to (10.5, 20.0) adds 0.5 to both corner latitudes.
        double latDiff = position.latitude - center.latitude;
        double lngDiff = position.longitude - center.longitude;
        LatLng newSouthWest = new LatLng(latLngBounds.southwest.latitude + latDiff,
                latLngBounds.southwest.longitude + lngDiff);

        LatLng newNorthEast = new LatLng(latLngBounds.northeast.latitude + latDiff,
                latLngBounds.northeast.longitude + lngDiff);
        // setPoints reshapes the same polygon, so its colours, z-index and tag carry over.
        mPolygon.setPoints(OverlayHelper.getPointFromLatLngBounds(new LatLngBounds(newSouthWest, newNorthEast)));
    }

    @Override
    public void setPositionFromBounds(LatLngBounds latLngBounds) {
        mPolygon.setPoints(OverlayHelper.getPointFromLatLngBounds(latLngBounds));
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
        if (mPolygon != null) {
            mPolygon.setTag(tag);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        mPolygon.setVisible(visible);
    }

    @Override
    public Polygon getShape() {
        return mPolygon;
    }

    @Override
    public void createShape(List<LatLng> latLngs, double radius) {
        // radius is ignored here. The first two points are treated as opposite corners in either
        // order, because the builder takes their extremes. A list with fewer than two points
        // throws from get.
        LatLngBounds latLngBounds = LatLngBounds.builder()
                .include(latLngs.get(0))
                .include(latLngs.get(1))
                .build();
        createShape(latLngBounds);
    }
}
