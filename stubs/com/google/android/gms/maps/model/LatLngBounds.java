// Stand-in for the Google Maps SDK (its map needs the Play services app, which cannot run here): a
// latitude/longitude rectangle; it may cross the 180th meridian.
package com.google.android.gms.maps.model;

/**
 * Holds a south-west and a north-east corner; when west is greater than east, the box spans the
 * 180th meridian. `contains`, `including` and the Builder test longitude with that two-way rule,
 * and grow the box on the side needing the smaller step. `getCenter` adds 360 to east before
 * averaging, so west 170 and east -170 give 180, which `LatLng` wraps to -180.
 */
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (northeast.latitude < southwest.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude ("
                    + southwest.latitude + " > " + northeast.latitude + ")");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean contains(LatLng point) {
        return southwest.latitude <= point.latitude && point.latitude <= northeast.latitude
                && containsLongitude(point.longitude);
    }

    public LatLngBounds including(LatLng point) {
        double south = Math.min(southwest.latitude, point.latitude);
        double north = Math.max(northeast.latitude, point.latitude);
        double west = southwest.longitude;
        double east = northeast.longitude;
        if (!containsLongitude(point.longitude)) {
            // grow on the side that adds less
            if (((west - point.longitude) + 360.0) % 360.0 < ((point.longitude - east) + 360.0) % 360.0) {
                west = point.longitude;
            } else {
                east = point.longitude;
            }
        }
        return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
    }

    public LatLng getCenter() {
        double latitude = (southwest.latitude + northeast.latitude) / 2.0;
        double west = southwest.longitude;
        double east = northeast.longitude;
        if (west > east) east += 360.0;
        return new LatLng(latitude, (west + east) / 2.0);
    }

    private boolean containsLongitude(double longitude) {
        double west = southwest.longitude;
        double east = northeast.longitude;
        return west <= east ? west <= longitude && longitude <= east : west <= longitude || longitude <= east;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LatLngBounds)) return false;
        LatLngBounds other = (LatLngBounds) o;
        return southwest.equals(other.southwest) && northeast.equals(other.northeast);
    }

    @Override
    public int hashCode() {
        return southwest.hashCode() * 31 + northeast.hashCode();
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }

    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN;
        private double east = Double.NaN;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            double longitude = point.longitude;
            if (Double.isNaN(west)) {
                west = longitude;
                east = longitude;
            } else if (!(west <= east ? west <= longitude && longitude <= east : west <= longitude || longitude <= east)) {
                if (((west - longitude) + 360.0) % 360.0 < ((longitude - east) + 360.0) % 360.0) {
                    west = longitude;
                } else {
                    east = longitude;
                }
            }
            return this;
        }

        public LatLngBounds build() {
            if (Double.isNaN(west)) throw new IllegalStateException("no included points");
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
