// Stand-in for the Google Maps SDK (its map needs the Play services app, which cannot run here): a
// marker on the map, kept in memory and drawn by the map view.
package com.google.android.gms.maps.model;

/**
 * Holds a marker's settings and reports changes to its host, except changes to snippet, flat,
 * draggable and tag; unlike the SDK's Marker, it has getIcon and anchor getters and lacks info
 * window calls such as showInfoWindow.
 */
public final class Marker extends MapObject {
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private String snippet;
    private float anchorU;
    private float anchorV;
    private float rotation;
    private float alpha;
    private boolean flat;
    private boolean draggable;

    public Marker(String id, Host host, MarkerOptions options) {
        super(id, host, options.visible, options.zIndex);
        if (options.position == null) throw new IllegalArgumentException("no position in marker options");
        position = options.position;
        icon = options.icon != null ? options.icon : BitmapDescriptorFactory.defaultMarker();
        title = options.title;
        snippet = options.snippet;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        rotation = options.rotation;
        alpha = options.alpha;
        flat = options.flat;
        draggable = options.draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        this.position = position;
        changed();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon != null ? icon : BitmapDescriptorFactory.defaultMarker();
        changed();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        changed();
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        changed();
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        changed();
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        changed();
    }

    public boolean isFlat() {
        return flat;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }
}
