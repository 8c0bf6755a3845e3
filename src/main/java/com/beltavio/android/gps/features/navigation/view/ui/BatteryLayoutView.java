/*
 * Draws a small horizontal battery outline with a plus pole on the right, filled according to a
 * percentage, or showing a red cross when nearly empty or a question mark when the level is
 * uncertain. The setters store state and call invalidate(), and onDraw reads that state on each
 * redraw to choose one of three contents before stroking the frame over it. getFillColor turns the
 * percentage into a colour or the EMPTY_FILL_COLOR sentinel, and that choice decides which branch
 * onDraw takes.
 */
package com.beltavio.android.gps.features.navigation.view.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.beltavio.android.gps.R;

/**
 * Draws a little battery replication showing the current fill level.
 */

public class BatteryLayoutView extends View
{
    /**
     * Sentinel returned by getFillColor and compared against in onDraw to pick the cross branch
     * instead of the fill rectangle.
     */
    public static final int EMPTY_FILL_COLOR = -2; // Non valid color - special value
    /**
     * Percentages below this select the cross; values from here up to BATT_LOW_THRESHOLD get the
     * error colour as fill.
     */
    public static final float BATT_EMPTY_THRESHOLD = 3;
    public static final float BATT_LOW_THRESHOLD = 10;

    public int mPlusPoleWidth;
    public int mPlusPoleHeight;
    public int mCornerRadius;
    public float mStrokeWidth;
    public float mStrokeOffset;
    public int mSpace;

    public int mBorderColor;
    public int mFillColor;
    public int mEmptyColor;

    public Paint mPaintFill;
    public Paint mPaint;
    public Paint mXPaint;
    public Paint mQuestionmarkPaint;


    /**
     * Read on a 0–100 scale, since onDraw divides by 100. It defaults to 0, so until a setter runs
     * getFillColor returns the sentinel and the cross is drawn.
     */
    public float mFillPercentage;
    public boolean mIsUncertain;

    public BatteryLayoutView(Context context)
    {
        super(context);
        init(context);
    }

    public BatteryLayoutView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public BatteryLayoutView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        mStrokeWidth = context.getResources().getDimension(R.dimen.batterylayout_strokewidth);

        mPlusPoleWidth = context.getResources().getDimensionPixelSize(R.dimen.dimen_battery_pluspolewidth);
        mPlusPoleHeight = context.getResources().getDimensionPixelSize(R.dimen.dimen_battery_pluspoleheight);
        mCornerRadius = context.getResources().getDimensionPixelSize(R.dimen.dimen_battery_cornerradius);
        mSpace = context.getResources().getDimensionPixelSize(R.dimen.dimen_battery_batinsidepadding);

        mBorderColor = ContextCompat.getColor(context, R.color.BeltavioWhite);
        mFillColor = ContextCompat.getColor(context, R.color.BeltavioWhite);
        mEmptyColor = ContextCompat.getColor(context, R.color.BeltavioError);

        // Paint strokes straddle the path, so insetting the frame by half the stroke keeps its
        // outer edge inside the view.
        mStrokeOffset = (float) (mStrokeWidth * 0.5);//just the half of the stroke width

        mPaint = new Paint();
        mPaint.setColor(mBorderColor);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);

        mXPaint = new Paint();
        mXPaint.setColor(mEmptyColor);
        mXPaint.setStrokeWidth(mStrokeWidth);

        mQuestionmarkPaint = new Paint();
        mQuestionmarkPaint.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        mQuestionmarkPaint.setColor(mBorderColor);


        mPaintFill = new Paint();
        mPaintFill.setStyle(Paint.Style.FILL);
    }

    /**
     * Text size scales linearly with height, so one measurement is enough. For example, if "?"
     * measures 36 px tall at size 48 and 24 px are wanted, the size becomes 48 * 24 / 36 = 32.
     */
    public static void setTextSizeForHeight(Paint paint, float desiredHeight,
                                            String text)
    {
        // Measure the text at a fixed test size, then scale the size to the desired height.
        final float testTextSize = 48f;
        paint.setTextSize(testTextSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        float desiredTextSize = testTextSize * desiredHeight / bounds.height();
        paint.setTextSize(desiredTextSize);
    }

    /**
     * Takes priority over the fill level: while set, onDraw draws only the question mark inside
     * the frame.
     */
    public void isBatteryUncertain(boolean isUncertain)
    {
        mIsUncertain = isUncertain;

        invalidate();//trigger redraw
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        int viewWidth = getWidth();        // what is the width of the view?
        int viewHeight = getHeight();      // what is the height of the view?

        // The pole is drawn lying on its side, so its horizontal extent is mPlusPoleHeight. That
        // is why the width is checked against the height dimension and the height against the
        // width dimension.
        if (viewWidth < (mPlusPoleHeight * 2) || viewHeight < (mPlusPoleWidth * 2))
        {
            return;        // don't bother to even try to draw!
        }

        Rect r = canvas.getClipBounds();
        int actualColor = getFillColor();

        if (mIsUncertain)
        {
            // The x position of the "?" is half of the fill width measured as in the fill branch.
            // drawText treats x as the left edge under the paint's default left alignment and y as
            // the baseline, so the glyph's bottom sits 1.5 strokes below measuredH.
            int measuredW = r.width() - mPlusPoleHeight - (mSpace * 2) - (int) (mStrokeWidth * 2);
            int measuredH = r.height() - (int) (mStrokeWidth * 3);
            setTextSizeForHeight(mQuestionmarkPaint, measuredH, "?");
            canvas.drawText("?", measuredW / 2, measuredH + (mStrokeWidth * 1.5f), mQuestionmarkPaint);
        }
        else
        {
            if (actualColor == EMPTY_FILL_COLOR)
            {
                mPaint.setColor(mBorderColor);  //frame color; the x is drawn with the error color
                int measuredW = r.width() - mPlusPoleHeight;
                int measuredH = r.height();

                canvas.save();

                // Each of the four arms is one sixth of the body width; for a body 90 px wide the
                // arms are 15 px, giving a cross 30 px across.
                int lenOfDiagonal = (measuredW / 3) / 2;//half of one third of the width
                int centerX = (int) ((mXPaint.getStrokeWidth() / 2f + measuredW) / 2f);
                int centerY = measuredH / 2;

                // Rotating the canvas turns the plus sign drawn below into an X. save/restore
                // keeps the rotation from affecting the frame drawn afterwards.
                canvas.rotate(45, centerX, centerY);
                canvas.drawLine(centerX, centerY, centerX, centerY + lenOfDiagonal, mXPaint);
                canvas.drawLine(centerX, centerY, centerX, centerY - lenOfDiagonal, mXPaint);
                canvas.drawLine(centerX, centerY, centerX + lenOfDiagonal, centerY, mXPaint);
                canvas.drawLine(centerX, centerY, centerX - lenOfDiagonal, centerY, mXPaint);

                canvas.restore();
            }
            else
            {
                //available fill width: body width without twice the inner space and twice the stroke width
                int measuredW = r.width() - mPlusPoleHeight - (mSpace * 2) - (int) (mStrokeWidth * 2);

                mPaint.setColor(mBorderColor);  //Frame and plus pole

                mPaintFill.setColor(actualColor); //actual battery fill color

                // Example: a 100 px view with pole 10, space 2 and stroke 2 gives measuredW = 100
                // - 10 - 4 - 4 = 82. At 50% the width is 41, so the rectangle runs from x = 4 to
                // xx = 4 + 2 + 41 = 47.
                float percentageToWidth = (mFillPercentage / 100f) * measuredW;//the percentage relative to the width
                float x = mSpace + mStrokeWidth;
                float y = mSpace + mStrokeWidth;
                float xx = x + mSpace + percentageToWidth;
                float yy = r.height() - mStrokeWidth - mSpace;

                //left, top, right, bottom
                canvas.drawRect(x, y, xx, yy, mPaintFill);//Filling position


            }
        }

        // Drawn after the content so the frame lies on top of the fill. The float-coordinate
        // drawRoundRect overload exists only from Lollipop, so older devices get square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            canvas.drawRoundRect(0f + mStrokeOffset, 0f + mStrokeOffset, r.width() - mPlusPoleHeight, r.height() - mStrokeOffset, mCornerRadius, mCornerRadius, mPaint);//big rectangle
            // The pole spans the middle half of the view height, from one quarter to three
            // quarters.
            canvas.drawRoundRect(r.width() - mPlusPoleHeight, viewHeight / 4, r.width() - mStrokeOffset, (viewHeight * 3) / 4, mCornerRadius, mCornerRadius, mPaint);//Positive pole
        }
        else
        {
            canvas.drawRect(0f + mStrokeOffset, 0f + mStrokeOffset, r.width() - mPlusPoleHeight, r.height() - mStrokeOffset, mPaint);//big rectangle
            canvas.drawRect(r.width() - mPlusPoleHeight, viewHeight / 4, r.width() - mStrokeOffset, (viewHeight * 3) / 4, mPaint);//Positive pole
        }
    }


    public void setBorderColor(@ColorInt int borderColor)
    {
        mBorderColor = borderColor;
        mPaint.setColor(mBorderColor);
        invalidate();//trigger redraw
    }

    /**
     * onDraw resets mPaintFill to getFillColor() on each pass, so this colour shows only while the
     * level is at or above BATT_LOW_THRESHOLD.
     */
    public void setFillColor(@ColorInt int fillColor)
    {
        mFillColor = fillColor;
        mPaintFill.setColor(mFillColor);
        invalidate();//trigger redraw
    }

    private int getFillColor()
    {
        // Example: 2 gives the sentinel (cross), 5 gives mEmptyColor, and 50 gives mFillColor.
        return (mFillPercentage < BATT_EMPTY_THRESHOLD)
                ? EMPTY_FILL_COLOR
                : (mFillPercentage < BATT_LOW_THRESHOLD)
                ? mEmptyColor : mFillColor;
    }

    public void setFillPercentage(float fillPercentage)
    {
        mFillPercentage = fillPercentage;
        invalidate();//trigger redraw
    }

    public void setFillPercentage(int fillPercentage)
    {
        setFillPercentage((float) fillPercentage);
    }

}
