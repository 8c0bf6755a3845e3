// Stand-in for the Google Maps SDK (its map needs the Play services app, which cannot run here): what
// markers and shapes share: an id, a tag, visibility, drawing order and removal from their map.
package com.google.android.gms.maps.model;

public abstract class MapObject {
    /** The map that holds an object: told when it changes or is removed. */
    public interface Host {
        void onChanged(MapObject object);

        void onRemoved(MapObject object);
    }

    private final String id;
    private final Host host;
    private Object tag;
    private boolean visible;
    private float zIndex;
    private boolean removed;

    MapObject(String id, Host host, boolean visible, float zIndex) {
        this.id = id;
        this.host = host;
        this.visible = visible;
        this.zIndex = zIndex;
    }

    public String getId() {
        return id;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        changed();
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        if (removed) return;
        removed = true;
        host.onRemoved(this);
    }

    final void changed() {
        if (!removed) host.onChanged(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MapObject && getClass() == o.getClass() && id.equals(((MapObject) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
