/*
 * Checks and repairs geofence geometry against fixed limits. A circle needs exactly one centre and
 * a radius of 50 to 250000 metres; a rectangle needs two corners, each side 100 to 500000 metres,
 * and a radius of 0. isGeofenceValid only answers yes or no, while getCoordinateCorrection
 * dispatches by shape to build a Correction with clamped values and a rebuilt coordinate string.
 * Rectangle sides are measured on the sphere with SphericalUtil, and an out-of-range rectangle is
 * rebuilt around the centre of its bounds. All coordinate output goes through
 * buildCoordinateString, which writes nested bracketed latitude,longitude pairs.
 */
package com.beltavio.android.gps.features.geofence.common;

import androidx.annotation.NonNull;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;
import com.beltavio.android.commons.data.models.tracker.GeofenceModel;

import java.util.Arrays;
import java.util.List;

public class GeofenceModelUtils {

    /**
     * Holds the result of a correction: a coordinate string in the buildCoordinateString format
     * and a radius. The constructors are private, so only this class creates instances, and
     * coordinates stays null when the input has the wrong number of points.
     */
    public static class Correction {
        public String coordinates;
        public double radius;

        private Correction() {
        }

        private Correction(String coordinates, double radius) {
            this.coordinates = coordinates;
            this.radius = radius;
        }
    }

    /**
     * Checks if provided geofence contains valid parameters.
     *
     * @param geofenceModel geofence we want to check
     * @return true if all parameters matches the restrictions
     */
    public static boolean isGeofenceValid(GeofenceModel geofenceModel) {
        // geofenceModel and its shape must not be null, since a switch on a null String throws.
        switch (geofenceModel.shape) {
            case "CIRCLE":
                // circle restrictions
                List<LatLng> circleCoords = GeofenceModel.getCoordinatesFromString(geofenceModel.coordinates);
                // For example, one point with radius 49 fails and one point with radius 50 passes;
                // a second point fails whatever the radius.
                return circleCoords.size() == 1 && geofenceModel.radius >= 50 && geofenceModel.radius <= 250000;

            case "RECTANGLE":
                // rectangle restrictions
                List<LatLng> rectangleCoords = GeofenceModel.getCoordinatesFromString(geofenceModel.coordinates);

                // When this test fails, control falls through into default and returns false, so a
                // rectangle with three points or a non-zero radius is invalid.
                if (rectangleCoords.size() == 2 && geofenceModel.radius == 0) {
                    LatLngBounds bounds = LatLngBounds.builder()
                            .include(rectangleCoords.get(0))
                            .include(rectangleCoords.get(1))
                            .build();

                    // Both lengths are in metres. The first runs from the north-east corner down
                    // its meridian to the southern latitude; the second runs along the southern
                    // edge from the south-west corner to that same point.
                    final double horizontalDistance = SphericalUtil.computeDistanceBetween(
                            bounds.northeast, new LatLng(bounds.southwest.latitude, bounds.northeast.longitude));
                    final double verticalDistance = SphericalUtil.computeDistanceBetween(
                            bounds.southwest, new LatLng(bounds.southwest.latitude, bounds.northeast.longitude));

                    return horizontalDistance >= 100 && verticalDistance >= 100
                            && horizontalDistance <= 500000 && verticalDistance <= 500000;
                }

            default:
                //implies invalid geofence
                return false;
        }
    }

    @NonNull
    public static Correction getCoordinateCorrection(GeofenceModel geofenceModel) {
        // An unknown shape comes back unchanged, keeping the model's own coordinates and radius.
        switch (geofenceModel.shape) {
            case "CIRCLE":
                return getCircleCorrection(geofenceModel.coordinates, geofenceModel.radius);

            case "RECTANGLE":
                return getRectangleCorrection(geofenceModel.coordinates);

            default:
                return new Correction(geofenceModel.coordinates, geofenceModel.radius);
        }
    }

    @NonNull
    public static Correction getCircleCorrection(String coordinates, double radius) {
        // The radius is clamped before the coordinates are checked, so even a result with null
        // coordinates carries a usable radius; for example 20 becomes 50 and 300000 becomes
        // 250000.
        Correction correction = new Correction();

        if (radius < 50) correction.radius = 50;
        else if (radius > 250000) correction.radius = 250000;
        else correction.radius = radius;

        List<LatLng> circleCoordinates = GeofenceModel.getCoordinatesFromString(coordinates);
        if (circleCoordinates.size() != 1)
            return correction;

        // Re-serializes the single parsed point, which normalizes the string format.
        correction.coordinates = buildCoordinateString(circleCoordinates);

        return correction;
    }

    @NonNull
    public static Correction getRectangleCorrection(String coordinates) {
        List<LatLng> rectangleCoordinates = GeofenceModel.getCoordinatesFromString(coordinates);

        // A wrong number of corners gives a Correction with null coordinates and radius 0.
        if (rectangleCoordinates.size() != 2)
            return new Correction();

        Correction correction = new Correction();
        // Rectangles carry no radius, which matches the radius == 0 rule in isGeofenceValid.
        correction.radius = 0;

        LatLngBounds bounds = LatLngBounds.builder()
                .include(rectangleCoordinates.get(0))
                .include(rectangleCoordinates.get(1))
                .build();

        final double horizontalDistance = SphericalUtil.computeDistanceBetween(
                bounds.northeast, new LatLng(bounds.southwest.latitude, bounds.northeast.longitude));
        final double verticalDistance = SphericalUtil.computeDistanceBetween(
                bounds.southwest, new LatLng(bounds.southwest.latitude, bounds.northeast.longitude));


        // if it doesn't match the requirements, let's move the coordinates a bit
        if (horizontalDistance < 100 || verticalDistance < 100
                || horizontalDistance > 500000 || verticalDistance > 500000) {

            // Each side is clamped on its own into 100..500000 metres, so only an offending side
            // changes; for example sides of 40 and 2000 metres become 100 and 2000. The rectangle
            // is then rebuilt around the old centre.
            final double adjustedHorizontalDistance = getAdjustedSideRectangle(verticalDistance);
            final double adjustedVerticalDistance = getAdjustedSideRectangle(horizontalDistance);

            correction.coordinates = adjustRectangleCoordinates(bounds, adjustedHorizontalDistance,
                    adjustedVerticalDistance);
        } else {
            // When the sides are within limits, the corners are only re-ordered to south-west then
            // north-east, taken from the bounds.
            correction.coordinates = buildCoordinateString(bounds.southwest, bounds.northeast);
        }

        return correction;
    }

    /**
     * Example: sides of 300 and 400 metres give diagonalHalf = sqrt(150² + 200²) = 250 metres and
     * cornerHeading = atan2(300, 400) ≈ 36.87°. The corners are therefore placed 250 metres from
     * the centre at headings 323.13° and 143.13°.
     */
    public static String adjustRectangleCoordinates(LatLngBounds bounds,
                                                    double adjustedHorizontalDistance, double adjustedVerticalDistance) {
        // halve the diagonal and offset it from the center at the headings of the diagonal
        // to get the two new opposite corners
        final double diagonalHalf = Math.sqrt(
                Math.pow(adjustedHorizontalDistance / 2, 2) + Math.pow(adjustedVerticalDistance / 2, 2));
        final double cornerHeading = Math.toDegrees(
                Math.atan2(adjustedHorizontalDistance, adjustedVerticalDistance));

        // Heading 360 - cornerHeading points to the north-west corner and 180 - cornerHeading to
        // the south-east corner. Both new corners sit diagonalHalf from the centre.
        LatLng southwest = SphericalUtil.computeOffset(bounds.getCenter(), diagonalHalf, 360 - cornerHeading);
        LatLng northeast = SphericalUtil.computeOffset(bounds.getCenter(), diagonalHalf, 180 - cornerHeading);

        return buildCoordinateString(northeast, southwest);
    }

    /**
     * Varargs convenience that wraps the points in a fixed-size list and delegates to the list
     * version.
     */
    public static String buildCoordinateString(final LatLng... latLngs) {
        final List<LatLng> list = Arrays.asList(latLngs);
        return buildCoordinateString(list);
    }

    /**
     * Example: the points (1.5, 2.0) and (3.0, 4.0) produce "[[1.5,2.0],[3.0,4.0]]", and an empty
     * list gives "[]".
     */
    public static String buildCoordinateString(final List<LatLng> latLngList) {
        return new StringBuilder("[")
                .append(Stream.of(latLngList)
                        .map(latLng -> new StringBuilder("[")
                                .append(latLng.latitude).append(",").append(latLng.longitude).append("]")
                                .toString())
                        .collect(Collectors.joining(",")))
                .append("]")
                .toString();
    }

    /**
     * Clamps a side length in metres into [100, 500000]: 30 gives 100, 600000 gives 500000, and
     * 2000 is returned unchanged.
     */
    public static double getAdjustedSideRectangle(double currentDistance) {
        final double result;

        if (currentDistance <= 100)
            result = 100;
        else if (currentDistance >= 500000)
            result = 500000;
        else
            result = currentDistance;

        return result;
    }
}
