/*
 * A circular geofence drawn in screen pixels over a Google map, which the user can drag, resize by
 * a side handle or pinch-scale, and which is then written back into a GeofenceModel. Its
 * screen-space centre and radius are the shared state: each move, resize, scale or recentring
 * first tests the candidate circle against the map's latitude limits through mProjection, then
 * updates the handle position. calculateDrawingVariables fills the radius label, text paint and
 * handle size that onDraw uses. The Wi-Fi variant has no resize handle, border or label, ignores
 * scaling, and draws a move icon at its centre.
 */
package com.beltavio.android.gps.common.ui.drawing.geofence.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;
import com.beltavio.android.commons.data.models.tracker.GeofenceModel;
import com.beltavio.android.gps.R;
import com.beltavio.android.gps.common.ui.drawing.geofence.DistanceApprox;
import com.beltavio.android.gps.common.ui.drawing.geofence.handles.CircleHandle;
import com.beltavio.android.gps.common.ui.drawing.geofence.handles.GeofenceHandles;
import com.beltavio.android.gps.common.ui.drawing.geofence.overlays.CircleOverlay;
import com.beltavio.android.gps.common.ui.drawing.geofence.scale.Scale;
import com.beltavio.android.gps.features.geofence.common.GeofenceIcon;
import com.beltavio.android.gps.utils.image.GpsImageUtil;
import com.beltavio.android.utils.converter.DistanceConverter;

import java.util.Collections;

public class GeofenceCircle extends GeofenceBase {
    public float mRadius;
    /**
     * Pixel limits for the radius, recomputed by calculateMinMax from the 50 and 250000 figures
     * before each resize or scale.
     */
    public double mCalculatedMinRadius = 50;
    public double mCalculatedMaxRadius = 250000;
    public CircleHandle mCircleHandle = new CircleHandle();
    public Paint mTextPaint;
    public String mRadiusString;
    public Rect mTextRec;
    public boolean isWifi;
    @Nullable
    public Bitmap wifiEditIconBitmap;

    public GeofenceCircle(Context context, GoogleMap map, boolean isWifi) {
        super(context);
        this.isWifi = isWifi;
        mOverlay = new CircleOverlay(context, map, isWifi);
        if (this.isWifi) {
            this.wifiEditIconBitmap = GpsImageUtil
                    .decodeSampledBitmapFromResource(R.drawable.ic_open_with_white_24dp, getHandlePaint().getColor());
        }
    }

    /**
     * Needs mProjection; converts the distance limits into screen pixels at the current zoom.
     */
    private void calculateMinMax() {
        LatLng bottomLeft = mProjection.fromScreenLocation(getBottomLeftPosition());
        LatLng topRight = mProjection.fromScreenLocation(getTopRightPosition());
        double distance = SphericalUtil.computeDistanceBetween(bottomLeft, topRight);

        // distance is the map length of the bounding square's diagonal, so distance / 2 is its
        // half-diagonal. Example: mRadius 100 px and distance 2000 gives 100 / (1000 / 50) = 5 px
        // minimum and 100 / (1000 / 250000) = 25000 px maximum.
        mCalculatedMinRadius = mRadius / (distance / 2 / 50d);
        mCalculatedMaxRadius = mRadius / (distance / 2 / 250000d);
    }

    /**
     * Builds a circle with the same screen area, position, mode, icon, projection and active state
     * as any other shape, clears the old shape's overlay, then moves the new circle into map
     * coordinates.
     */
    public static GeofenceBase fromArea(GeofenceBase geofenceArea, Context context, GoogleMap map) {
        boolean isWifi = false;
        if (geofenceArea instanceof GeofenceCircle) {
            isWifi = ((GeofenceCircle) geofenceArea).isWifi;
        }

        GeofenceCircle geofenceCircle = new GeofenceCircle(context, map, isWifi);

        geofenceCircle.mCurrentMode = geofenceArea.mCurrentMode;
        geofenceCircle.mCenterX = geofenceArea.mCenterX;
        geofenceCircle.mCenterY = geofenceArea.mCenterY;
        // Example: a square of area 10000 px² gives sqrt(10000 / π) ≈ 56.4 px.
        geofenceCircle.mRadius = (float) Math.sqrt(geofenceArea.getArea() / Math.PI);
        geofenceCircle.mCircleHandle.updateCircle(geofenceCircle.mCenterX, geofenceCircle.mCenterY, geofenceCircle.mRadius);
        geofenceCircle.mProjection = geofenceArea.mProjection;
        geofenceCircle.mOverlay.setGeofenceIcon(geofenceArea.mOverlay.getCurrentIcon());
        //erase previous overlay and convert the circle to map coordinates
        geofenceArea.mOverlay.clearAll();
        geofenceCircle.convertToMapCoordinateSystem();
        geofenceCircle.changeGeofenceActiveStatus(geofenceArea.isActive);
        return geofenceCircle;
    }

    /**
     * Measures the map length from the centre to the circle's rightmost pixel, in metres, or in
     * feet through inches when not metric.
     */
    private double getMapRadius() {
        LatLng point1 = mProjection.fromScreenLocation(new Point((int) mCenterX, (int) mCenterY));
        LatLng point2 = mProjection.fromScreenLocation(new Point((int) (mCenterX + mRadius), (int) mCenterY));
        double distance = SphericalUtil.computeDistanceBetween(point1, point2);
        if (!mIsMetric) {
            distance = DistanceConverter.inchToFt(DistanceConverter.mToInch(distance));
        }
        return distance;
    }

    /**
     * The scale handle sits on the rightmost point of the circle, at the end of the radius line
     * drawn in onDraw.
     */
    private void updateHandles() {
        mCircleHandle.circleHandle.center.x = (int) (mCenterX + mRadius);
        mCircleHandle.circleHandle.center.y = (int) (mCenterY);
    }

    @Override
    public void calculateDrawingVariables() {
        mTextPaint = getTextPaint();
        mTextRec = new Rect();
        mRadiusString = DistanceApprox.getDistanceString(getMapRadius(), mIsMetric);
        // Only the first character is measured; its height is used to lift the label above the
        // radius line.
        mTextPaint.getTextBounds(mRadiusString, 0, 1, mTextRec);
        // Handle size and text size both follow one sixth of the radius, bounded by their Scale
        // objects.
        mCircleHandle.circleHandle.radius = mHandleRadiusScale.getValue(mRadius / 6);
        mTextPaint.setTextSize(mTextScale.getValue(mRadius / 6));
    }

    @Override
    public void changeGeofenceIcon(GeofenceIcon geofenceIcon) {
        mOverlay.changeGeofenceIcon(geofenceIcon);
    }

    @Override
    public double getArea() {
        return Math.PI * (mRadius * mRadius);
    }

    @Override
    public Point getBottomLeftPosition() {
        return new Point((int) (this.mCenterX - this.mRadius), (int) (this.mCenterY + this.mRadius));
    }

    @Override
    public Scale getCurrentScale() {
        return new Scale.CircleScale(this.mRadius);
    }

    @Override
    public GeofenceModel getGeofenceModel(GeofenceModel model) {
        model.shape = "CIRCLE";
        model.icon = mOverlay.getCurrentIcon().name;
        // The radius comes from the ground overlay's width, not from mRadius, so it is in the
        // overlay's map units rather than pixels.
        model.radius = mOverlay.getGroundOverlay().getWidth() / 2;
        model.setCoordinateString(Collections.singletonList(mOverlay.getGroundOverlay().getPosition()));
        return model;
    }

    @Override
    public Point getTopRightPosition() {
        return new Point((int) (this.mCenterX + this.mRadius), (int) (this.mCenterY - mRadius));
    }

    @Override
    public boolean isInside(float x, float y) {
        // A bounding-square test, so touches in the square's corners outside the circle still
        // count as inside.
        if ((x > mCenterX - mRadius && x < mCenterX + mRadius) &&
                (y > mCenterY - mRadius && y < mCenterY + mRadius)) {
            return true;
        }

        if (isWifi) {
            return false;
        }

        // Outside the square, a touch on the scale handle still counts, which matters because that
        // handle lies on the circle's edge.
        return mCircleHandle.contains(x, y) != null;
    }

    public boolean isMapBoundViolated(float x, float y, float radius) {
        // Latitude limits of the Web Mercator map projection
        LatLng pointOnMap = mProjection.fromScreenLocation(new Point((int) (x - radius), (int) (y + radius)));

        // Only the bounding square's bottom-left and top-right corners are checked, and only for
        // latitude; longitude is not limited.
        if (pointOnMap.latitude < -85.05112878) {
            return true;
        }

        pointOnMap = mProjection.fromScreenLocation(new Point((int) (x + radius), (int) (y - radius)));
        if (pointOnMap.latitude > 85.05112878) {
            return true;
        }

        return false;
    }

    @Override
    public GeofenceHandles.CircleShape isOnHandle(float x, float y) {
        if (isWifi) {
            return null;
        }
        // Refreshes the handle from the current centre and radius so the hit test matches what is
        // drawn.
        mCircleHandle.updateCircle(mCenterX, mCenterY, mRadius);
        return mCircleHandle.contains(x, y);
    }

    @Override
    public void moveTo(float x, float y) {
        // The delta is taken from the last accepted touch point. mStartX and mStartY advance only
        // when a move is accepted, so after a rejected move the circle catches up with the finger:
        // start 100, move to 110 rejected, then 105 accepted moves by 5.
        float deltaX = x - mStartX;
        float deltaY = y - mStartY;

        float newCenterX = mCenterX + deltaX;
        float newCenterY = mCenterY + deltaY;

        if (isMapBoundViolated(newCenterX, newCenterY, mRadius)) {
            return;
        }

        mCenterX = newCenterX;
        mCenterY = newCenterY;

        mStartX += deltaX;
        mStartY += deltaY;

        updateHandles();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!mVisible) {
            return;
        }

        //Fill circle
        canvas.drawCircle(this.mCenterX, this.mCenterY, this.mRadius, getFillPaint());

        if (!isWifi) {
            //Draw boundary
            canvas.drawCircle(this.mCenterX, this.mCenterY, this.mRadius - 2, getBorderPaint());

            //Draw line from circle center
            canvas.drawLine(this.mCenterX, this.mCenterY,
                    this.mCenterX + this.mRadius, this.mCenterY, getDottedLinePaint());

            //Draw center dot
            canvas.drawCircle(this.mCenterX, this.mCenterY, mCenterDotSize, getHandlePaint());

            if (!TextUtils.isEmpty(mRadiusString) && mTextRec != null) {
                // The label starts halfway along the radius line, raised by half the height
                // measured in calculateDrawingVariables.
                canvas.drawText(mRadiusString, this.mCenterX + this.mRadius / 2, this.mCenterY - (mTextRec.height() / 2), mTextPaint);
            }


            //Draw scale handle
            GeofenceHandles.CircleShape circleShape = mCircleHandle.circleHandle;
            canvas.drawCircle(circleShape.center.x, circleShape.center.y, circleShape.radius, getHandlePaint());
        } else {
            // draw wifi edit icon
            if (wifiEditIconBitmap != null) {
                // The bitmap is offset by half its size so it is centred on the circle.
                canvas.drawBitmap(wifiEditIconBitmap, (this.mCenterX) - wifiEditIconBitmap.getWidth() / 2,
                        (this.mCenterY) - wifiEditIconBitmap.getHeight() / 2, null);
            }
        }
    }

    @Override
    public void resizeTo(float x, float y) {
        // Only horizontal finger movement changes the radius, since the handle sits to the right
        // of the centre.
        float deltaX = x - mStartX;
        float newRadius = mRadius + deltaX;

        calculateMinMax();
        // Both limits are exclusive. Example: radius 100 px, limits 5 and 25000, finger moves 20
        // px right gives 120 and is accepted; a change that leaves either limit is dropped without
        // advancing mStartX.
        if (newRadius > mCalculatedMinRadius && newRadius < mCalculatedMaxRadius) {

            if (isMapBoundViolated(mCenterX, mCenterY, newRadius)) {
                return;
            }

            mStartX += deltaX;
            mRadius = newRadius;

            updateHandles();
        }
    }

    @Override
    public void scale(Scale scale, float scaleFactor) {
        if (isWifi) {
            return;
        }

        // The factor multiplies the radius saved in the Scale at the start of the gesture, not the
        // current one: 80 px and factor 1.5 gives 120. The cast expects the Scale built by
        // getCurrentScale.
        float newRadius = ((Scale.CircleScale) scale).radius * scaleFactor;

        calculateMinMax();
        if (newRadius > mCalculatedMinRadius && newRadius < mCalculatedMaxRadius) {
            if (isMapBoundViolated(mCenterX, mCenterY, newRadius)) {
                return;
            }

            mRadius = newRadius;
            updateHandles();
            postInvalidate();
        }

    }

    @Override
    public void setGeofenceCenter(LatLng latLng) {
        Point centerPoint = new Point(mProjection.toScreenLocation(latLng));

        // Rejected before moving the overlay, so the map overlay and the screen circle keep the
        // same centre.
        if (isMapBoundViolated(centerPoint.x, centerPoint.y, mRadius)) {
            return;
        }

        mOverlay.setCenter(latLng);

        mCenterX = centerPoint.x;
        mCenterY = centerPoint.y;

        updateHandles();
        postInvalidate();
    }

    @Override
    public void setImageBounds(Point topRight, Point bottomRight, double calculatedMapZoom) {
        // The pixel difference is an int, so odd heights round down: y 100 and 301 give a radius
        // of 100.
        mRadius = (bottomRight.y - topRight.y) / 2;

        // Treats the two points as the right edge of the bounding square; for topRight.x 400 and
        // radius 100 the centre x is 300.
        mCenterX = topRight.x - mRadius;
        mCenterY = bottomRight.y - mRadius;

        calculateMinMax();
        updateHandles();
        invalidate();
    }

    @Override
    public void updateOverlay(LatLngBounds latLngBounds) {
        mOverlay.updateOverlay(latLngBounds);
    }
}
