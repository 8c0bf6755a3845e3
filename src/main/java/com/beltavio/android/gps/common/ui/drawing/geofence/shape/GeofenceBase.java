/*
 * A custom View laid over the map to draw and edit one geofence on screen, paired with an
 * OverlayBase that shows the same geofence on the map itself. Edit mode hides the map overlay and
 * lets this view draw, and map mode does the reverse. Geometry moves between the two through the
 * map Projection. convertToScreenCoordinatesSystem turns the overlay's bounds into screen points
 * for setImageBounds, and convertToMapCoordinateSystem turns screen corners back into bounds.
 * Touch handling sets a mode, and onMove routes drags to resizeTo or moveTo. Every invalidate
 * first recalculates the subclass's drawing variables. Both conversions need updateProjection to
 * have supplied a projection first.
 */
package com.beltavio.android.gps.common.ui.drawing.geofence.shape;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import androidx.annotation.IntDef;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;
import com.beltavio.android.commons.data.common.UnitSystem;
import com.beltavio.android.commons.data.models.tracker.GeofenceModel;
import com.beltavio.android.gps.R;
import com.beltavio.android.gps.common.ui.drawing.geofence.GeofenceColorPalette;
import com.beltavio.android.gps.common.ui.drawing.geofence.MapValueScale;
import com.beltavio.android.gps.common.ui.drawing.geofence.handles.GeofenceHandles;
import com.beltavio.android.gps.common.ui.drawing.geofence.overlays.OverlayBase;
import com.beltavio.android.gps.common.ui.drawing.geofence.scale.Scale;
import com.beltavio.android.gps.data.database.LocatorDatabaseService;
import com.beltavio.android.gps.features.geofence.common.GeofenceIcon;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressLint("ViewConstructor")
public abstract class GeofenceBase extends View {

    /**
     * Interaction modes. isEditMode treats every mode except MODE_MAP as editing, and onMove acts
     * only in MODE_RESIZE and MODE_MOVE.
     */
    public static final int MODE_RESIZE = 1;
    public static final int MODE_SCALE = 2;
    public static final int MODE_MOVE = 3;
    public static final int MODE_MAP = 4;

    public final boolean mIsMetric;
    /**
     * Latitude limits in degrees where the Web Mercator projection used by Google Maps ends.
     */
    public final double MAP_BOUND_TOP = 85.05112878;
    public final double MAP_BOUND_BOTTOM = -85.05112878;

    public MapValueScale mHandleRadiusScale = new MapValueScale(20, 50);
    public MapValueScale mTextScale;
    public OverlayBase mOverlay;
    public Context mContext;
    /**
     * True while this view draws the editable shape, and false while the map overlay is shown
     * instead.
     */
    public boolean mVisible;
    /**
     * The view starts in map mode, so onMove ignores drags until setMode picks an editing mode.
     */
    public int mCurrentMode = MODE_MAP;
    public float mStartX, mStartY;
    public float mTextSizeMax;
    public float mTextSizeMin;
    public float mCenterDotSize;
    public float mCenterX;
    public float mCenterY;

    public boolean isActive = true;
    /**
     * A Projection reflects the camera at the moment it was obtained, so it must be refreshed
     * through updateProjection after the camera moves.
     */
    public Projection mProjection;

    @IntDef({MODE_RESIZE, MODE_SCALE, MODE_MOVE, MODE_MAP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    public GeofenceBase(Context context) {
        super(context);
        mContext = context;
        // The dimensions are truncated to whole pixels before they are stored as floats.
        mTextSizeMax = (int) getResources().getDimension(R.dimen.geofence_textsize_max);
        mTextSizeMin = (int) getResources().getDimension(R.dimen.geofence_textsize_min);
        mCenterDotSize = (int) getResources().getDimension(R.dimen.geofence_centerdot_size);
        // The unit system is read once at construction, and the field is final.
        mIsMetric = LocatorDatabaseService.getInstance().user.getDistanceUnitSystem() == UnitSystem.METRIC;
        mTextScale = new MapValueScale(mTextSizeMin, mTextSizeMax);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void updateProjection(Projection projection) {
        mProjection = projection;
    }

    public void enableMapMode() {
        // Only one representation is visible at a time: the map overlay in map mode, and this view
        // in edit mode.
        mVisible = false;
        mOverlay.setVisibility(true);
        invalidate();
    }

    public void enableEditMode() {
        mVisible = true;
        mOverlay.setVisibility(false);
        invalidate();
    }

    public abstract void setGeofenceCenter(LatLng latLng);

    public abstract void updateOverlay(LatLngBounds bounds);

    public void convertToMapCoordinateSystem() {
        // Screen corners become map coordinates. LatLngBounds takes the south-west point first and
        // the north-east point second, so bottom-left comes first.
        LatLng topRight = mProjection.fromScreenLocation(getTopRightPosition());
        LatLng bottomLeft = mProjection.fromScreenLocation(getBottomLeftPosition());
        updateOverlay(new LatLngBounds(bottomLeft, topRight));
    }

    public void convertToScreenCoordinatesSystem() {
        LatLngBounds bounds = mOverlay.getGroundOverlay().getBounds();
        // The corner-to-corner distance in metres is passed as the radius argument. For example,
        // bounds 100 m on each side give about 141 m.
        double distance = SphericalUtil.computeDistanceBetween(bounds.northeast, bounds.southwest);
        setImageBounds(mProjection.toScreenLocation(bounds.northeast), mProjection.toScreenLocation(bounds.southwest),
                distance);
    }

    public void changeGeofenceActiveStatus(boolean active) {
        isActive = active;
        // The status also goes to the map overlay, and invalidate redraws with the paints chosen
        // by isActive.
        if (active) {
            mOverlay.setActive();
        } else {
            mOverlay.setInactive();
        }
        invalidate();
    }

    public abstract void setImageBounds(Point topRight, Point bottomLeft, double radius);

    public abstract void scale(Scale currentScale, float scaleFactor);

    public abstract void calculateDrawingVariables();

    public abstract GeofenceHandles.CircleShape isOnHandle(float x, float y);

    public abstract void moveTo(float x, float y);

    public abstract void resizeTo(float x, float y);

    public abstract boolean isInside(float x, float y);

    public abstract double getArea();

    public abstract Scale getCurrentScale();

    public abstract GeofenceModel getGeofenceModel(GeofenceModel geofenceModel);

    public abstract void changeGeofenceIcon(GeofenceIcon currentGeofenceStyle);

    public abstract Point getTopRightPosition();

    public abstract Point getBottomLeftPosition();

    public int getMode() {
        return mCurrentMode;
    }

    public void setStart(float x, float y) {
        mStartX = x;
        mStartY = y;
    }

    public void setMode(@Mode int mode) {
        mCurrentMode = mode;
    }


    /**
     * The paint getters choose active or inactive styling from isActive, so
     * changeGeofenceActiveStatus restyles the next draw.
     */
    public Paint getBorderPaint() {
        if (isActive) {
            return GeofenceColorPalette.provideBorderPaint();
        } else {
            return GeofenceColorPalette.provideInactiveBorderPaint();
        }
    }

    public Paint getDottedLinePaint() {
        return GeofenceColorPalette.provideDottedLinePaint(mContext, isActive);
    }

    public Paint getFillPaint() {
        if (isActive) {
            return GeofenceColorPalette.provideFillPaint();
        } else {
            return GeofenceColorPalette.provideInactiveFillPaint();
        }
    }

    public Paint getHandlePaint() {
        return GeofenceColorPalette.provideHandlePaint(mContext, isActive);
    }

    public Paint getTextPaint() {
        return GeofenceColorPalette.provideTextPaint(mContext, isActive);
    }

    public boolean isEditMode() {
        return mCurrentMode == MODE_SCALE || mCurrentMode == MODE_MOVE || mCurrentMode == MODE_RESIZE;
    }

    public void onMove(float x, float y) {
        // Drags in MODE_SCALE and MODE_MAP are ignored here. postInvalidate queues a redraw and
        // can also be called from a non-UI thread.
        if (mCurrentMode == MODE_RESIZE) {
            resizeTo(x, y);
            postInvalidate();
        } else if (mCurrentMode == MODE_MOVE) {
            moveTo(x, y);
            postInvalidate();
        }
    }

    @Override
    public void invalidate() {
        // Both invalidate overrides recompute the drawing variables before asking for a redraw, so
        // the next draw uses geometry that matches the latest state.
        calculateDrawingVariables();
        super.invalidate();
    }

    @Override
    public void postInvalidate() {
        calculateDrawingVariables();
        super.postInvalidate();
    }

    public OverlayBase getGeofenceOverlay() {
        return mOverlay;
    }
}
