/*
 * Keeps the geofence colours as constants and builds a new anti-aliased Paint on every provide
 * call, so a caller may change the Paint it gets without affecting other callers. Border paints
 * use a fixed width in pixels, while the dashed line and the text scale with the density taken
 * from the Context. The active and inactive variants of each paint differ only in colour.
 */
package com.beltavio.android.gps.common.ui.drawing.geofence;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

/**
 * Colours and paints of a geofence, on the map and in the editor: an active fence is drawn in
 * blue, an inactive one in grey. Fills are translucent so the map stays visible below.
 */
public final class GeofenceColorPalette {

    private static final int BORDER_COLOR = Color.rgb(0x1E, 0x88, 0xE5);
    private static final int INACTIVE_BORDER_COLOR = Color.rgb(0x75, 0x75, 0x75);
    /**
     * Alpha 0x55 is 85 of 255, so the fill is about one third opaque.
     */
    private static final int FILL_COLOR = Color.argb(0x55, 0x1E, 0x88, 0xE5);
    private static final int FILL_INACTIVE_COLOR = Color.argb(0x55, 0x9E, 0x9E, 0x9E);
    private static final int TEXT_COLOR = Color.rgb(0x0D, 0x47, 0xA1);
    private static final int INACTIVE_TEXT_COLOR = Color.rgb(0x42, 0x42, 0x42);

    /**
     * Raw pixels, not scaled by density, unlike the dotted line.
     */
    private static final float BORDER_WIDTH_PX = 4f;

    private GeofenceColorPalette() {
    }

    public static int provideBorderColor() {
        return BORDER_COLOR;
    }

    public static int provideInactiveBorderColor() {
        return INACTIVE_BORDER_COLOR;
    }

    public static int provideFillColor() {
        return FILL_COLOR;
    }

    public static int provideFillInactiveColor() {
        return FILL_INACTIVE_COLOR;
    }

    public static Paint provideBorderPaint() {
        return strokePaint(BORDER_COLOR, BORDER_WIDTH_PX);
    }

    public static Paint provideInactiveBorderPaint() {
        return strokePaint(INACTIVE_BORDER_COLOR, BORDER_WIDTH_PX);
    }

    public static Paint provideFillPaint() {
        return fillPaint(FILL_COLOR);
    }

    public static Paint provideInactiveFillPaint() {
        return fillPaint(FILL_INACTIVE_COLOR);
    }

    /**
     * The dashed line from the centre to the edge, along which the size is written.
     */
    public static Paint provideDottedLinePaint(Context context, boolean active) {
        // With density 2, the line is 4 px wide, with 12 px dashes and 8 px gaps.
        float density = context.getResources().getDisplayMetrics().density;
        Paint paint = strokePaint(active ? BORDER_COLOR : INACTIVE_BORDER_COLOR, 2 * density);
        // Phase 0 starts the pattern with a full dash at the start of the line.
        paint.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
        return paint;
    }

    /**
     * The context is not read; a handle is filled with the border colour of its state.
     */
    public static Paint provideHandlePaint(Context context, boolean active) {
        return fillPaint(active ? BORDER_COLOR : INACTIVE_BORDER_COLOR);
    }

    public static Paint provideTextPaint(Context context, boolean active) {
        Paint paint = fillPaint(active ? TEXT_COLOR : INACTIVE_TEXT_COLOR);
        // scaledDensity also follows the user's font size setting; at a scaledDensity of 3 the
        // text is 42 px.
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        return paint;
    }

    /**
     * The stroke style draws only outlines, at the width given.
     */
    private static Paint strokePaint(int color, float width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        return paint;
    }

    /**
     * Fill style with no stroke width, used for areas, handles and text.
     */
    private static Paint fillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }
}
