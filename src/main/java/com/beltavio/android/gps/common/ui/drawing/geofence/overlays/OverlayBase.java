/*
 * Shows one geofence on the Google map as two pieces: a shape built by MapShapeBase for the
 * subclass's type, and an icon marker at its center. Subclasses supply the type, the way to find
 * the center from the points, and the way points become bounds. The base draws the icon bitmap,
 * tinted by the active or inactive border color, and keeps the marker and shape in step for
 * position, visibility, status and tag. initOverlay creates both pieces, and updateOverlay(bounds)
 * creates whichever one is missing. setVisibility, setCenter and changeGeofenceIcon use the marker
 * directly and expect it to exist.
 */
package com.beltavio.android.gps.common.ui.drawing.geofence.overlays;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.beltavio.android.gps.R;
import com.beltavio.android.gps.common.ui.drawing.geofence.GeofenceColorPalette;
import com.beltavio.android.gps.common.ui.drawing.geofence.shape.map.MapShapeBase;
import com.beltavio.android.gps.features.geofence.common.GeofenceIcon;
import com.beltavio.android.gps.utils.image.GpsImageUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public abstract class OverlayBase {

    public static final int ACTIVE = 0;
    public static final int INACTIVE = 1;

    @IntDef({ACTIVE, INACTIVE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {

    }

    public GoogleMap mGoogleMap;
    public final Context mContext;

    public GeofenceIcon mGeofenceIcon;
    public MapShapeBase mGroundOverlay;
    public Marker mIconMarker;

    /**
     * This starts as ACTIVE, so a first setActive() call returns early in setStatus and changes
     * nothing.
     */
    public @Status int mCurrentStatus = ACTIVE;
    /**
     * This is the last value given to setVisibility. updateOverlay(bounds) reuses it when it
     * creates a shape or marker later, so the new pieces match what was last requested.
     */
    public boolean mLastVisibility;
    public boolean isWifi = false;
    /**
     * The tag is kept so that a marker created later by initOverlay gets the same tag.
     */
    public @Nullable Object tag = null;

    public OverlayBase(Context context, GoogleMap mMap, boolean isWifi) {
        this.isWifi = isWifi;
        mContext = context;
        mGoogleMap = mMap;
        // getType() runs here, while the superclass is still being constructed and before subclass
        // fields are set. That is why the implementations return constants.
        mGroundOverlay = MapShapeBase.create(getType(), mMap, isWifi);
    }

    public abstract LatLng getCenterCoordinates(List<LatLng> points);

    public abstract void updateOverlay(List<LatLng> points, double radius);

    public abstract String getType();

    private BitmapDescriptor getBitmapDescriptorFromVector(@DrawableRes int vectorDrawableResourceId) {
        // mutate() gives this drawable its own state, so the color filter below does not tint
        // other users of the same resource.
        Drawable background = AppCompatResources.getDrawable(mContext, vectorDrawableResourceId).mutate();
        background.setBounds(0, 0, background.getIntrinsicWidth(), background.getIntrinsicHeight());
        background.setColorFilter(getBorderColor(), PorterDuff.Mode.MULTIPLY);
        Bitmap bitmap;
        if (isWifi) {
            // A Wi-Fi icon gets a canvas a quarter larger in each direction. For example, a 48×48
            // vector yields a 60×60 bitmap, with the vector drawn 12 px lower and a badge
            // requested at 24×24, placed at x = bitmap width minus badge width, y = 0.
            int offset = background.getIntrinsicWidth() / 4;
            int heightOffset = background.getIntrinsicHeight() / 4;
            bitmap = Bitmap.createBitmap(background.getIntrinsicWidth() + offset,
                    background.getIntrinsicHeight() + heightOffset, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.save();
            canvas.translate(0, +heightOffset);
            background.draw(canvas);
            canvas.restore();
            Bitmap bitmap2 = GpsImageUtil.decodeSampledBitmapFromResource(R.drawable.ic_wifi_3_white_24dp,
                    background.getIntrinsicWidth() / 2, background.getIntrinsicHeight() / 2, getBorderColor());
            // If the badge cannot be decoded, the icon is returned without it.
            if (bitmap2 != null) {
                canvas.drawBitmap(bitmap2, bitmap.getWidth() - bitmap2.getWidth(), 0, null);
            }
        } else {
            bitmap = Bitmap.createBitmap(background.getIntrinsicWidth(), background.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            background.draw(canvas);
        }
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    private int getBorderColor() {
        if (mCurrentStatus != INACTIVE) {
            return GeofenceColorPalette.provideBorderColor();
        } else {
            return GeofenceColorPalette.provideInactiveBorderColor();
        }
    }

    private void setStatus(@Status int status) {
        // When the status is unchanged the method returns early, so the shape state and the marker
        // bitmap are not rebuilt.
        if (status == mCurrentStatus) {
            return;
        }
        mCurrentStatus = status;
        switch (mCurrentStatus) {
            case OverlayBase.ACTIVE:
                mGroundOverlay.setActive();
                break;
            case OverlayBase.INACTIVE:
                mGroundOverlay.setInactive();
                break;
        }
        // The marker icon is rendered again because the bitmap tint depends on mCurrentStatus.
        // This requires mIconMarker to exist already.
        changeGeofenceIcon(mGeofenceIcon);
    }

    public void initOverlay(List<LatLng> points, double radius, GeofenceIcon icon) {
        mGeofenceIcon = icon;
        mGroundOverlay.createShape(points, radius);
        // zIndex 1001 stacks the icon above map items with a lower z-index. Anchor (0.5, 0.5)
        // centers the bitmap on the geofence center.
        mIconMarker = mGoogleMap.addMarker(new MarkerOptions()
                .icon(getBitmapDescriptorFromVector(icon.iconResource))
                .position(getCenterCoordinates(points))
                .zIndex(1001f)
                .anchor(0.5f, 0.5f));
        // Applies a tag that was set before the marker existed.
        if (tag != null) {
            mIconMarker.setTag(tag);
        }
    }

    public void setActive() {
        setStatus(ACTIVE);
    }

    public void setInactive() {
        setStatus(INACTIVE);
    }

    public void clearAll() {
        // Removes the shape first, then the marker. Both references become null, and each step
        // checks for null, so repeated calls do nothing.
        clearOverlay();
        if (mIconMarker != null) {
            mIconMarker.remove();
            mIconMarker = null;
        }
    }

    public void clearOverlay() {
        if (mGroundOverlay != null) {
            mGroundOverlay.remove();
            mGroundOverlay = null;
        }
    }

    public void setGeofenceIcon(GeofenceIcon geofenceIcon) {
        mGeofenceIcon = geofenceIcon;
    }

    public void updateOverlay(LatLngBounds bounds) {
        // An existing shape is moved. Otherwise the shape is built from the bounds and given the
        // remembered visibility, so a shape built after setVisibility still matches it.
        if (mGroundOverlay.exists()) {
            mGroundOverlay.setPositionFromBounds(bounds);
        } else {
            mGroundOverlay.createShape(bounds);
            mGroundOverlay.setVisible(mLastVisibility);
        }
        if(mIconMarker != null) {
            mIconMarker.setPosition(bounds.getCenter());
        } else {
            // A marker created here takes its icon from getCurrentIcon(), so mGeofenceIcon must
            // already be set through setGeofenceIcon or initOverlay.
            mIconMarker = mGoogleMap.addMarker(new MarkerOptions()
                .icon(getBitmapDescriptorFromVector(getCurrentIcon().iconResource))
                .position(bounds.getCenter())
                .anchor(0.5f, 0.5f));
            mIconMarker.setVisible(mLastVisibility);
        }
    }

    public void setVisibility(boolean visible) {
        // The value is stored first so that pieces created later by updateOverlay(bounds) inherit
        // it. Both the shape and the marker must exist when this runs.
        mLastVisibility = visible;
        mGroundOverlay.setVisible(mLastVisibility);
        mIconMarker.setVisible(mLastVisibility);
    }

    public void changeGeofenceIcon(GeofenceIcon geofenceIcon) {
        mGeofenceIcon = geofenceIcon;
        // The bitmap is rebuilt, so it picks up the tint for the current status.
        mIconMarker.setIcon(getBitmapDescriptorFromVector(mGeofenceIcon.iconResource));
    }

    public MapShapeBase getGroundOverlay() {
        return mGroundOverlay;
    }

    public GoogleMap getMaps() {
        return mGoogleMap;
    }

    public void setCenter(LatLng position) {
        // Moves the marker and the shape together without recomputing any bounds.
        mIconMarker.setPosition(position);
        mGroundOverlay.setPosition(position);
    }

    public GeofenceIcon getCurrentIcon() {
        return mGeofenceIcon;
    }

    public void setTag(Object tag) {
        // Stores the tag for a marker created later and applies it to whichever pieces exist now.
        this.tag = tag;
        if (mIconMarker != null) {
            mIconMarker.setTag(tag);
        }
        if (mGroundOverlay != null) {
            mGroundOverlay.setTag(tag);
        }
    }
}
