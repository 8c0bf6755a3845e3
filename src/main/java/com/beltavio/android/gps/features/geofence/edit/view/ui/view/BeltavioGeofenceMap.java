/*
 * Lets the user edit one geofence by touch on a container laid over a Google Map, and shows the
 * tracker's other geofences beside it. The container's touch listener runs a small state machine.
 * A touch-down on a handle or on the shape's body converts the shape to screen pixels and picks
 * resize or move mode. Moves then reshape it, and up or cancel converts it back to map coordinates
 * and tells the listener. mEditing is shared with the pinch listener, so scaling can only start
 * during a drag that began on the shape. The editing, zoom and touch methods do nothing until
 * loadGeofenceModel has set a shape.
 */
package com.beltavio.android.gps.features.geofence.edit.view.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.beltavio.android.commons.data.models.tracker.GeofenceModel;
import com.beltavio.android.gps.common.ui.drawing.geofence.overlays.CircleOverlay;
import com.beltavio.android.gps.common.ui.drawing.geofence.overlays.OverlayBase;
import com.beltavio.android.gps.common.ui.drawing.geofence.overlays.RectangleOverlay;
import com.beltavio.android.gps.common.ui.drawing.geofence.scale.Scale;
import com.beltavio.android.gps.common.ui.drawing.geofence.shape.GeofenceBase;
import com.beltavio.android.gps.common.ui.drawing.geofence.shape.GeofenceCircle;
import com.beltavio.android.gps.common.ui.drawing.geofence.shape.GeofenceRectangle;
import com.beltavio.android.gps.features.geofence.common.GeofenceIcon;
import com.beltavio.android.gps.features.geofence.common.GeofenceIconRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of the geofence editor. The edited geofence is shown as a map overlay; while a finger
 * is on it, it is drawn by a {@link GeofenceBase} view in the container above the map, which
 * moves it, resizes it by a handle or scales it with two fingers. When the finger lifts, the
 * shape goes back onto the map. Other geofences of the tracker are shown read-only and inactive.
 */
public class BeltavioGeofenceMap implements View.OnTouchListener {

    /**
     * Padding in pixels kept on each side of the geofence bounds when zoomToGeofence moves the
     * camera.
     */
    private static final int ZOOM_PADDING_PX = 150;

    /**
     * onShapeTouched fires when a drag starts on the shape or a handle. onGeofenceChanged fires
     * after a drag ends, an icon switch or a shape switch.
     */
    public interface GeofenceChangedListener {
        void onGeofenceChanged();

        void onShapeTouched();
    }

    public final GoogleMap mGoogleMap;
    public final Context mContext;
    public final RelativeLayout mContainer;
    public final GeofenceChangedListener mListener;
    /**
     * The tracker's other geofences. Loading a new edited geofence leaves them in place; only
     * clearMap removes them.
     */
    public final List<OverlayBase> mReadOnlyOverlays = new ArrayList<>();
    public final ScaleGestureDetector mScaleDetector;

    @Nullable
    public GeofenceBase mGeofence;
    @Nullable
    public GeofenceModel mGeofenceModel;
    /**
     * True from a touch-down that hit the shape until the next up or cancel. The pinch listener
     * may start only while it is set, and onTouch's default branch claims extra-pointer events
     * only then.
     */
    public boolean mEditing;
    /**
     * The shape's scale when the pinch began. Each onScale applies the total factor to this fixed
     * start, not to the previous step.
     */
    public Scale mScaleStart;
    public float mScaleFactor = 1f;

    @SuppressLint("ClickableViewAccessibility")
    public BeltavioGeofenceMap(GoogleMap googleMap, Context context, RelativeLayout container,
                               GeofenceChangedListener listener) {
        mGoogleMap = googleMap;
        mContext = context;
        mContainer = container;
        mListener = listener;
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // Every touch on the container comes here first. Returning false leaves the touch to the
        // views beneath it, the map among them.
        mContainer.setOnTouchListener(this);
    }

    /**
     * Shows the given geofence as the one being edited.
     */
    public void loadGeofenceModel(GeofenceModel geofenceModel) {
        // Drops the previous shape's overlay and view first, so only one editable shape is ever in
        // the container.
        removeEditedGeofence();
        mGeofenceModel = geofenceModel;
        // Any shape value other than SHAPE_RECTANGLE, null included, gives a circle. Whether ssids
        // is non-null is passed to the circle as a flag.
        GeofenceBase geofence = GeofenceModel.SHAPE_RECTANGLE.equals(geofenceModel.shape)
                ? new GeofenceRectangle(mContext, mGoogleMap)
                : new GeofenceCircle(mContext, mGoogleMap, geofenceModel.ssids != null);
        geofence.mOverlay.initOverlay(geofenceModel.getCoordinates(), geofenceModel.radius,
                GeofenceIconRepository.getInstance().findIconByName(geofenceModel.icon));
        showGeofence(geofence);
    }

    public void addInactiveGeofence(GeofenceModel geofenceModel) {
        OverlayBase overlay = GeofenceModel.SHAPE_RECTANGLE.equals(geofenceModel.shape)
                ? new RectangleOverlay(mContext, mGoogleMap)
                : new CircleOverlay(mContext, mGoogleMap, geofenceModel.ssids != null);
        overlay.initOverlay(geofenceModel.getCoordinates(), geofenceModel.radius,
                GeofenceIconRepository.getInstance().findIconByName(geofenceModel.icon));
        // Inactive overlays get no view in the container, so touches never reach them and they
        // cannot be edited.
        overlay.setInactive();
        mReadOnlyOverlays.add(overlay);
    }

    /**
     * Removes the read-only geofences; the edited one stays.
     */
    public void clearMap() {
        for (OverlayBase overlay : mReadOnlyOverlays) {
            overlay.clearAll();
        }
        mReadOnlyOverlays.clear();
    }

    /**
     * The edited geofence as a model: shape, icon, radius and coordinates as shown now.
     */
    public GeofenceModel getCurrentGeofence() {
        // With no shape loaded, the stored model is returned as it is, and it is null before the
        // first load.
        if (mGeofence == null) {
            return mGeofenceModel;
        }
        return mGeofence.getGeofenceModel(mGeofenceModel);
    }

    public void setGeofenceActiveStatus(boolean active) {
        if (mGeofence != null) {
            mGeofence.changeGeofenceActiveStatus(active);
        }
    }

    public void switchGeofenceIcon(GeofenceIcon icon) {
        if (mGeofence == null) {
            return;
        }
        // The icon is looked up again in the repository by its name instead of being used as
        // passed.
        mGeofence.changeGeofenceIcon(GeofenceIconRepository.getInstance().findIconByName(icon.name));
        mListener.onGeofenceChanged();
    }

    /**
     * Turns the edited geofence into the given shape with the same area and centre.
     */
    public void switchGeofenceShape(GeofenceIcon shape) {
        // Asking for the shape already shown does nothing. Any non-rectangle counts as a circle,
        // so requesting SHAPE_CIRCLE while a GeofenceCircle is shown returns here.
        if (mGeofence == null || shape.name.equals(getCurrentShape())) {
            return;
        }
        GeofenceBase old = mGeofence;
        // The old shape gets the current projection and is put into screen coordinates before
        // fromArea reads it.
        old.updateProjection(mGoogleMap.getProjection());
        old.convertToScreenCoordinatesSystem();
        GeofenceBase geofence = GeofenceModel.SHAPE_RECTANGLE.equals(shape.name)
                ? GeofenceRectangle.fromArea(old, mContext, mGoogleMap)
                : GeofenceCircle.fromArea(old, mContext, mGoogleMap);
        // The old overlay and view are removed only after the new shape has been built from them.
        old.mOverlay.clearAll();
        mContainer.removeView(old);
        showGeofence(geofence);
        mListener.onGeofenceChanged();
    }

    public void zoomToGeofence() {
        // Without a ground overlay there are no bounds to zoom to.
        if (mGeofence == null || mGeofence.mOverlay.getGroundOverlay() == null) {
            return;
        }
        LatLngBounds bounds = mGeofence.mOverlay.getGroundOverlay().getBounds();
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, ZOOM_PADDING_PX));
    }

    private String getCurrentShape() {
        return mGeofence instanceof GeofenceRectangle
                ? GeofenceModel.SHAPE_RECTANGLE : GeofenceModel.SHAPE_CIRCLE;
    }

    private void showGeofence(GeofenceBase geofence) {
        mGeofence = geofence;
        // The view fills the whole container, so any point over the map can be hit-tested against
        // the shape.
        mContainer.addView(geofence, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        geofence.updateProjection(mGoogleMap.getProjection());
        geofence.setMode(GeofenceBase.MODE_MAP);
        geofence.enableMapMode();
    }

    private void removeEditedGeofence() {
        if (mGeofence != null) {
            mGeofence.mOverlay.clearAll();
            mContainer.removeView(mGeofence);
            mGeofence = null;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With no shape loaded, no touch is consumed here.
        if (mGeofence == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return startEditing(x, y);
            case MotionEvent.ACTION_MOVE:
                // The detector sees each move first. Once a pinch has set MODE_SCALE,
                // single-finger moves no longer reach onMove, so a drag and a pinch are not
                // applied together.
                mScaleDetector.onTouchEvent(event);
                if (mGeofence.getMode() != GeofenceBase.MODE_SCALE) {
                    mGeofence.onMove(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel both end editing, so a cancelled gesture keeps whatever shape it
                // had reached.
                mScaleDetector.onTouchEvent(event);
                finishEditing();
                return true;
            default:
                // Other actions, such as a second finger going down or up, only feed the pinch
                // detector and are claimed only while editing.
                mScaleDetector.onTouchEvent(event);
                return mEditing;
        }
    }

    /**
     * A touch on the shape or on a handle takes the shape off the map into the editing view;
     * any other touch goes on to the map.
     */
    private boolean startEditing(float x, float y) {
        GeofenceBase geofence = mGeofence;
        // The camera may have panned or zoomed since the last gesture, so the projection is
        // refreshed before the shape is converted to screen pixels for hit testing.
        geofence.updateProjection(mGoogleMap.getProjection());
        geofence.convertToScreenCoordinatesSystem();
        // Handles are checked before the body, so a handle lying on the shape's edge starts a
        // resize rather than a move.
        if (geofence.isOnHandle(x, y) != null) {
            geofence.setMode(GeofenceBase.MODE_RESIZE);
        } else if (geofence.isInside(x, y)) {
            geofence.setMode(GeofenceBase.MODE_MOVE);
        } else {
            return false;
        }
        mEditing = true;
        mListener.onShapeTouched();
        geofence.setStart(x, y);
        geofence.enableEditMode();
        return true;
    }

    private void finishEditing() {
        // Ignores an up or cancel that follows a gesture that started off the shape, such as a map
        // pan.
        if (!mEditing || mGeofence == null) {
            return;
        }
        mEditing = false;
        // The edited shape goes back to map coordinates before map mode draws it as an overlay
        // again.
        mGeofence.convertToMapCoordinateSystem();
        mGeofence.setMode(GeofenceBase.MODE_MAP);
        mGeofence.enableMapMode();
        // Fires after every finished drag, even one that left the shape where it was.
        mListener.onGeofenceChanged();
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // A pinch counts only when the first finger landed on the shape. Returning false makes
            // the detector ignore the rest of this pinch.
            if (!mEditing || mGeofence == null) {
                return false;
            }
            mScaleStart = mGeofence.getCurrentScale();
            mScaleFactor = 1f;
            mGeofence.setMode(GeofenceBase.MODE_SCALE);
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The step factors multiply together. For example, steps of 1.1 and then 1.2 give
            // 1.32, so the shape is drawn at 1.32 times mScaleStart.
            mScaleFactor *= detector.getScaleFactor();
            mGeofence.scale(mScaleStart, mScaleFactor);
            return true;
        }
    }
}
