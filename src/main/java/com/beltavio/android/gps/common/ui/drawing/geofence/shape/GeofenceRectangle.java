/*
 * Keeps an editable rectangular geofence in screen pixels, stored as bottom-left and top-right
 * corners plus the derived width, height and center. Because screen y grows downward, the
 * top-right y is the smaller one. Drag gestures go through setStart, then moveTo or resizeTo.
 * Pinch gestures read getCurrentScale and pass it to scale. Each accepted change re-derives the
 * size and center and calls updateHandles, so the corner handles follow the rectangle.
 * calculateMinMax turns the 100 m and 500 km side limits into pixels for the current projection,
 * and isMapBoundViolated rejects edits whose top or bottom edge goes past the fixed latitude
 * limits.
 */
package com.beltavio.android.gps.common.ui.drawing.geofence.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;
import com.beltavio.android.commons.data.models.tracker.GeofenceModel;
import com.beltavio.android.gps.common.ui.drawing.geofence.DistanceApprox;
import com.beltavio.android.gps.common.ui.drawing.geofence.handles.GeofenceHandles;
import com.beltavio.android.gps.common.ui.drawing.geofence.handles.RectangleGeofenceHandles;
import com.beltavio.android.gps.common.ui.drawing.geofence.overlays.RectangleOverlay;
import com.beltavio.android.gps.common.ui.drawing.geofence.scale.Scale;
import com.beltavio.android.gps.features.geofence.common.GeofenceIcon;
import com.beltavio.android.utils.converter.DistanceConverter;

import java.util.Arrays;

public class GeofenceRectangle extends GeofenceBase {

    /**
     * Corner coordinates in screen pixels; every edit method writes all four together, then
     * recomputes mWidth, mHeight and the center from them.
     */
    public float mBottomLeftX;
    public float mBottomLeftY;
    public float mTopRightX;
    public float mTopRightY;

    public float mWidth;
    public float mHeight;

    /**
     * Handle picked by setStart from the touch point; it is null when the press did not land on a
     * handle, and resizeTo switches on its name.
     */
    public GeofenceHandles.CircleShape mCurrentHandle;


    public String mHeightString;
    public String mWidthString;

    public Rect mTextRecWidth;
    public Rect mTextRecHeight;

    public Paint mTextPaint;

    public float mTextHeightMarginLeft;


    public RectangleGeofenceHandles mHandles;

    // 100 meters
    public double mMinSide = 100;
    /**
     * Both limits start as plain values, but calculateMinMax overwrites them with pixel lengths,
     * so after any resize, scale or setImageBounds they are in screen units.
     */
    public double mMaxSide = 500_000;


    public GeofenceRectangle(Context context, GoogleMap googleMap) {
        super(context);

        mHandles = new RectangleGeofenceHandles();
        mOverlay = new RectangleOverlay(context, googleMap);
    }


    /**
     * Projects the horizontal line through the center, from the left edge to the right edge, onto
     * the map and returns its ground length: meters when metric, otherwise meters converted to
     * inches and then to feet.
     */
    private double getMapWidth() {

        LatLng latLng1 = mProjection.fromScreenLocation(new Point((int) (mCenterX - mWidth / 2), (int) mCenterY));
        LatLng latLng2 = mProjection.fromScreenLocation(new Point((int) (mCenterX + mWidth / 2), (int) mCenterY));

        double geofenceWidth = SphericalUtil.computeDistanceBetween(latLng1, latLng2);

        if (mIsMetric) {
            return geofenceWidth;
        }else {
            return DistanceConverter.inchToFt(DistanceConverter.mToInch(geofenceWidth));
        }

    }

    /**
     * Same as getMapWidth, but along the vertical line through the center, from the top edge to
     * the bottom edge.
     */
    private double getMapHeight() {

        LatLng latLng1 = mProjection.fromScreenLocation(new Point((int) mCenterX, (int) (mCenterY - mHeight / 2)));
        LatLng latLng2 = mProjection.fromScreenLocation(new Point((int) mCenterX, (int) (mCenterY + mHeight / 2)));

        double geofenceWidth = SphericalUtil.computeDistanceBetween(latLng1, latLng2);

        if (mIsMetric) {
            return geofenceWidth;
        }else {
            return DistanceConverter.inchToFt(DistanceConverter.mToInch(geofenceWidth));
        }
    }

    private void updateHandles() {

        mHandles.updateCircle(mCenterX, mCenterY, mWidth, mHeight);
    }

    @Override
    public void calculateDrawingVariables() {

        // Labels use half of each span, the distance from the center to one edge, which matches
        // the dotted lines drawn from the center in onDraw.
        mTextPaint = getTextPaint();

        mTextRecWidth = new Rect();
        mWidthString = DistanceApprox.getDistanceString(getMapWidth()/2,mIsMetric);
        // Only the first character's bounds are measured; onDraw uses this height to place the
        // label vertically.
        mTextPaint.getTextBounds(mWidthString, 0, 1, mTextRecWidth);

        mTextRecHeight = new Rect();
        mHeightString = DistanceApprox.getDistanceString(getMapHeight()/2, mIsMetric);
        mTextPaint.getTextBounds(mHeightString, 0, 1, mTextRecHeight);
        mTextHeightMarginLeft = mTextPaint.measureText(mHeightString) * 0.66F;


        // Handle radius and text size follow the shorter side, so both shrink on thin rectangles.
        // For 120 by 300 pixels the scale objects receive 20 and 15.
        mHandles.updateRadius(mHandleRadiusScale.getValue(Math.min(mHeight, mWidth) / 6));
        mTextPaint.setTextSize(mTextScale.getValue(Math.min(mHeight, mWidth) / 8));
    }


    @Override
    public void changeGeofenceIcon(GeofenceIcon geofenceIcon) {
        mOverlay.changeGeofenceIcon(geofenceIcon);
    }

    /**
     * Builds a square with the same pixel area and center as another geofence shape. It clears
     * that shape's overlay and returns the new one. Example: area 40000 gives side 200, so center
     * (500,400) gives top-right (600,300) and bottom-left (400,500).
     */
    public static GeofenceBase fromArea(GeofenceBase geofenceBase, Context context, GoogleMap googleMap) {

        GeofenceRectangle geofence = new GeofenceRectangle(context, googleMap);

        geofence.mCurrentMode = geofenceBase.mCurrentMode;

        geofence.mCenterX = geofenceBase.mCenterX;
        geofence.mCenterY = geofenceBase.mCenterY;


        float side = (float) Math.sqrt(geofenceBase.getArea());

        geofence.mHeight = side;
        geofence.mWidth = side;

        geofence.mTopRightX = geofence.mCenterX + side / 2;
        geofence.mTopRightY = geofence.mCenterY - side / 2;
        geofence.mBottomLeftX = geofence.mCenterX - side / 2;
        geofence.mBottomLeftY = geofence.mCenterY + side / 2;

        // The projection must be set before convertToMapCoordinateSystem, which needs
        // screen-to-map conversion.
        geofence.mProjection = geofenceBase.mProjection;
        geofence.updateHandles();
        geofence.mProjection = geofenceBase.mProjection;

        geofence.mOverlay.setGeofenceIcon(geofenceBase.mOverlay.getCurrentIcon());

        // Icon, coordinates and overlay state are moved before the old overlay is cleared, so the
        // map is not left empty in between.
        geofence.convertToMapCoordinateSystem();

        geofenceBase.mOverlay.clearAll();

        geofence.changeGeofenceActiveStatus(geofenceBase.isActive);

        return geofence;
    }


    @Override
    public void onDraw(Canvas canvas) {
        if (!mVisible) {
            return;
        }

        // Fill rectangle area
        canvas.drawRect(mBottomLeftX, mTopRightY, mTopRightX, mBottomLeftY, getFillPaint());

        // Draw rectangle border
        canvas.drawRect(mBottomLeftX + 4, mTopRightY + 4, mTopRightX - 4, mBottomLeftY - 4, getBorderPaint());

        canvas.drawLine(mCenterX, mCenterY, mCenterX + mWidth / 2, mCenterY, getDottedLinePaint());
        // Draw center dot
        canvas.drawCircle(mCenterX, mCenterY, mCenterDotSize, getHandlePaint());

        canvas.drawLine(mCenterX, mCenterY, mCenterX, mCenterY - mHeight / 2, getDottedLinePaint());

        if (!TextUtils.isEmpty(mWidthString) && mTextRecWidth!=null) {
            // The width label sits a quarter width right of the center, lifted half its text
            // height above the horizontal dotted line.
            canvas.drawText(mWidthString, mCenterX + mWidth / 4, mCenterY - mTextRecWidth.height() / 2, mTextPaint);
        }

        if (!TextUtils.isEmpty(mHeightString) && mTextRecHeight!=null) {
            // The height label sits a quarter height above the center, shifted right by two thirds
            // of its own width so it clears the vertical dotted line.
            canvas.drawText(mHeightString, mCenterX + mTextHeightMarginLeft, mCenterY - mHeight / 4 + mTextRecHeight.height() / 2, mTextPaint);
        }

        for (GeofenceHandles.CircleShape circleShape : mHandles.handles.values()) {
            // in mode 1 only the handle being dragged is drawn
            if (mCurrentMode == 1) {
                if (mCurrentHandle == circleShape) {
                    canvas.drawCircle(circleShape.center.x, circleShape.center.y, circleShape.radius, getHandlePaint());
                }
            } else {
                canvas.drawCircle(circleShape.center.x, circleShape.center.y, circleShape.radius, getHandlePaint());
            }

        }
    }

    @Override
    public double getArea() {
        // The area is in screen pixels squared, not ground units; fromArea relies on this when it
        // converts between shapes.
        return mHeight * mWidth;
    }

    @Override
    public Point getTopRightPosition() {
        return new Point((int) mTopRightX, (int) mTopRightY);
    }

    @Override
    public Point getBottomLeftPosition() {
        return new Point((int) mBottomLeftX, (int) mBottomLeftY);
    }

    /**
     * Rebuilds the size and center from two corner points; the rotation argument is not used. The
     * pixel limits are recomputed here so later resizes use limits for the current zoom.
     */
    @Override
    public void setImageBounds(Point topRightPos, Point bottomLeftPos, double rotation) {

        mBottomLeftX = bottomLeftPos.x;
        mBottomLeftY = bottomLeftPos.y;
        mTopRightX = topRightPos.x;
        mTopRightY = topRightPos.y;

        mWidth = mTopRightX - mBottomLeftX;
        mHeight = mBottomLeftY - mTopRightY;

        mCenterX = mBottomLeftX + mWidth/2;
        mCenterY = mTopRightY + mHeight/2;

        calculateMinMax();
        updateHandles();
        invalidate();
    }

    @Override
    public boolean isInside(float x, float y) {
        // The edges use strict comparisons, so a point exactly on an edge counts as inside only if
        // it falls within a handle.
        if (x < mTopRightX && x > mBottomLeftX && y < mBottomLeftY && y > mTopRightY) {
            return true;
        }

        return mHandles.contains(x, y) != null;
    }


    /**
     * Shifts all four corners by the finger's movement since the last accepted position. If the
     * move is rejected, mStartX and mStartY stay unchanged, so the next event measures from the
     * old point and the rectangle catches up once it is valid again. Width and height stay the
     * same.
     */
    @Override
    public void moveTo(float x, float y) {
        float diffX = x - mStartX;
        float diffY = y - mStartY;

        float bottomLeftX = mBottomLeftX + diffX;
        float bottomLeftY = mBottomLeftY + diffY;
        float topRightX = mTopRightX + diffX;
        float topRightY = mTopRightY + diffY;

        if (isMapBoundViolated(bottomLeftX, bottomLeftY, topRightX, topRightY)) {
            return;
        }

        mBottomLeftX = bottomLeftX;
        mBottomLeftY = bottomLeftY;
        mTopRightX = topRightX;
        mTopRightY = topRightY;
        mStartX = mStartX + diffX;
        mStartY = mStartY + diffY;

        mCenterX = mBottomLeftX + mWidth / 2;
        mCenterY = mTopRightY + mHeight / 2;

        updateHandles();
    }


    /**
     * Only latitude is checked: the bottom-left corner against the southern limit and the
     * top-right corner against the northern limit. Longitude and the other two corners are not
     * tested.
     */
    public boolean isMapBoundViolated(float bottomLeftX, float bottomLeftY, float topRightX, float topRightY) {

        LatLng bottomLeftLatLng = mProjection.fromScreenLocation(new Point((int) bottomLeftX, (int) bottomLeftY));

        if (bottomLeftLatLng.latitude < -85.05112878) {
            return true;
        }

        LatLng topRightLatLng = mProjection.fromScreenLocation(new Point((int) topRightX, (int) topRightY));

        if (topRightLatLng.latitude > 85.05112878) {
            return true;
        }

        return false;
    }


    /**
     * Works out pixels per meter along the diagonal and converts the side limits to pixels.
     * Example: a 500-pixel diagonal spanning 1000 m gives 0.5 pixels per meter, so mMinSide is 50
     * and mMaxSide is 250000.
     */
    private void calculateMinMax() {

        LatLng latLngBL = mProjection.fromScreenLocation(getBottomLeftPosition());
        LatLng latLngTR = mProjection.fromScreenLocation(getTopRightPosition());


        double realLengh = SphericalUtil.computeDistanceBetween(latLngBL, latLngTR);
        double mapLength = Math.sqrt((mBottomLeftX - mTopRightX) * (mBottomLeftX - mTopRightX) + (mBottomLeftY - mTopRightY) * (mBottomLeftY - mTopRightY));
        mMinSide = (mapLength / (realLengh / 100)); // 100 meters
        mMaxSide = (mapLength / (realLengh / 500000)); // 500 km
    }

    /**
     * Each corner handle moves its two adjacent edges, and the opposite corner stays fixed.
     * Example: on topLeft, with width 200, height 100 and a drag of (-10,-20), the new size is 210
     * by 120, bottomLeftX drops by 10 and topRightY drops by 20. A handle name not matched by the
     * switch leaves both sizes at 0, which fails the range checks, so only the start point
     * advances.
     */
    @Override
    public void resizeTo(float x, float y) {
        float diffX = x - mStartX;
        float diffY = y - mStartY;

        float newWidth = 0;
        float newHeight = 0;

        switch (mCurrentHandle.name) {
            case "topLeft":
                newWidth = mWidth - diffX;
                newHeight = mHeight - diffY;
                break;

            case "topRight":
                newWidth = mWidth + diffX;
                newHeight = mHeight - diffY;
                break;

            case "bottomLeft":
                newWidth = mWidth - diffX;
                newHeight = mHeight + diffY;
                break;

            case "bottomRight":
                newWidth = mWidth + diffX;
                newHeight = mHeight + diffY;
                break;
        }


        float bottomLeftX = mBottomLeftX;
        float bottomLeftY = mBottomLeftY;
        float topRightX = mTopRightX;
        float topRightY = mTopRightY;


        calculateMinMax();


        // one more constrain. geofence can't be larger or smaller than some size

        if ((newWidth > mMinSide && newWidth < mMaxSide) || (newHeight > mMinSide && newHeight < mMaxSide)) {


            // Each axis is applied on its own. If the new width is out of range, only the height
            // may change in this event, and the reverse holds too.
            if (newWidth > mMinSide && newWidth < mMaxSide) {
                float deltaX = newWidth - mWidth;

                switch (mCurrentHandle.name) {
                    case "topLeft":

                        bottomLeftX = bottomLeftX - deltaX;
                        break;


                    case "bottomLeft":
                        bottomLeftX = bottomLeftX - deltaX;

                        break;

                    case "topRight":

                        topRightX = topRightX + deltaX;

                        break;
                    case "bottomRight":

                        topRightX = topRightX + deltaX;
                        break;
                }
            }


            if (newHeight > mMinSide && newHeight < mMaxSide) {
                float deltaY = newHeight - mHeight;

                switch (mCurrentHandle.name) {
                    case "topLeft":
                        topRightY = topRightY - deltaY;
                        break;


                    case "bottomLeft":
                        bottomLeftY = bottomLeftY + deltaY;
                        break;

                    case "topRight":
                        topRightY = topRightY - deltaY;
                        break;
                    case "bottomRight":
                        bottomLeftY = bottomLeftY + deltaY;
                        break;
                }
            }


        }

        if (isMapBoundViolated(bottomLeftX, bottomLeftY, topRightX, topRightY)) {
            return;
        }

        mBottomLeftX = bottomLeftX;
        mBottomLeftY = bottomLeftY;
        mTopRightX = topRightX;
        mTopRightY = topRightY;

        // The start point advances even when one axis was held at a limit, so that axis does not
        // jump later when the finger moves back.
        mStartX = mStartX + diffX;
        mStartY = mStartY + diffY;

        mWidth = mTopRightX - mBottomLeftX;
        mHeight = mBottomLeftY - mTopRightY;

        mCenterX = mBottomLeftX + mWidth / 2;
        mCenterY = mTopRightY + mHeight / 2;

        updateHandles();
    }


    @Override
    public GeofenceHandles.CircleShape isOnHandle(float x, float y) {
        return mHandles.contains(x, y);
    }

    @Override
    public Scale getCurrentScale() {
        return new Scale.RectangleScale(mWidth, mHeight);
    }


    /**
     * newScale is the snapshot taken by getCurrentScale when the gesture began, so scaleFactor
     * applies to that size, not to the size after earlier steps. Both sides must stay within the
     * limits, or nothing changes. The rectangle grows evenly around the center, so mCenterX and
     * mCenterY stay as they are. Example: width 200 and factor 1.5 give 300, and each side edge
     * moves out 50.
     */
    @Override
    public void scale(Scale newScale, float scaleFactor) {
        Scale.RectangleScale rectangleScale = (Scale.RectangleScale) newScale;
        float width = rectangleScale.width * scaleFactor;
        float height = rectangleScale.height * scaleFactor;


        calculateMinMax();
        if (!(width > mMinSide && width < mMaxSide && height > mMinSide && height < mMaxSide)) {
            return;
        }
        float deltaX = (width - mWidth) / 2;
        float deltaY = (height - mHeight) / 2;


        float bottomLeftX = mBottomLeftX - deltaX;
        float bottomLeftY = mBottomLeftY + deltaY;
        float topRightX = mTopRightX + deltaX;
        float topRightY = mTopRightY - deltaY;

        if (isMapBoundViolated(bottomLeftX, bottomLeftY, topRightX, topRightY)) {
            return;
        }

        mBottomLeftX = bottomLeftX;
        mBottomLeftY = bottomLeftY;
        mTopRightX = topRightX;
        mTopRightY = topRightY;

        mWidth = width;
        mHeight = height;


        updateHandles();
        postInvalidate();
    }


    @Override
    public void setStart(float startX, float startY) {
        super.setStart(startX, startY);

        // Captures which handle, if any, the gesture started on; resizeTo depends on this value.
        mCurrentHandle = mHandles.contains(startX, startY);
    }

    /**
     * Moves the rectangle so its center lands on the given map position, keeping the pixel size.
     * If the bounds check fails, the overlay and the corners are left as they were.
     */
    @Override
    public void setGeofenceCenter(LatLng latLng) {
        Point centerPoint = new Point(mProjection.toScreenLocation(latLng));

        float deltaX = mWidth / 2;
        float deltaY = mHeight / 2;


        float topRightX = centerPoint.x + deltaX;
        float topRightY = centerPoint.y - deltaY;
        float bottomLeftX = centerPoint.x - deltaX;
        float bottomLeftY = centerPoint.y + deltaY;

        if (isMapBoundViolated(bottomLeftX, bottomLeftY, topRightX, topRightY)) {
            return;
        }
        mOverlay.setCenter(latLng);
        mTopRightX = topRightX;
        mTopRightY = topRightY;
        mBottomLeftX = bottomLeftX;
        mBottomLeftY = bottomLeftY;


        mCenterX = centerPoint.x;
        mCenterY = centerPoint.y;

        updateHandles();
        postInvalidate();
    }

    @Override
    public void updateOverlay(LatLngBounds latLngBounds) {
        mOverlay.updateOverlay(latLngBounds);
    }

    /**
     * Fills and returns the passed-in model instead of a new one. It writes the shape type, the
     * icon name, a zero radius and two coordinates taken from the ground overlay's bounds,
     * southwest first and then northeast.
     */
    @Override
    public GeofenceModel getGeofenceModel(GeofenceModel deafaultModel) {
        final LatLngBounds latLngBounds = mOverlay.getGroundOverlay().getBounds();
        deafaultModel.shape = "RECTANGLE";
        deafaultModel.icon = mOverlay.getCurrentIcon().name;
        deafaultModel.radius = 0.0;
        deafaultModel.setCoordinateString(Arrays.asList(latLngBounds.southwest, latLngBounds.northeast));
        return deafaultModel;
    }
}
