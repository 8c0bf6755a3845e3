// Stand-in for PageIndicatorView (not served by the registries): a row of dots, the selected one in a
// stronger colour.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float padding;
    private int count;
    private int selection;
    private int selectedColor = Color.parseColor("#FFFFFF");
    private int unselectedColor = Color.parseColor("#66FFFFFF");

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs and defStyleAttr only reach View. None of the library's own XML attributes (count,
     * colours, radius) are read, so they must be set in code.
     */
    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 4 * density;
        padding = 8 * density;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        if (count < 0) count = 0;
        this.count = count;
        if (selection >= count) selection = Math.max(0, count - 1);
        requestLayout();
        invalidate();
    }

    public int getSelection() {
        return selection;
    }

    /** Selects the dot at index (zero-based); out-of-range values are clamped to the dots. */
    public void setSelection(int index) {
        selection = Math.max(0, Math.min(index, count - 1));
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setUnselectedColor(int color) {
        unselectedColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * padding) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = count * 2 * radius + Math.max(0, count - 1) * padding;
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? selectedColor : unselectedColor);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + padding;
        }
    }
}
