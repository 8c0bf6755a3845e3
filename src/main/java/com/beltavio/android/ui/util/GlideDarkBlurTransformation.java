/*
 * Glide bitmap transformation that shrinks the source by mSampling, blurs the small copy with a
 * two-pass stack blur over its RGB channels, lays a translucent fill over it and returns it as a
 * pooled resource. The horizontal pass writes per-pixel channel averages into three arrays. The
 * vertical pass reads those arrays and writes the final colours back into the pixel buffer,
 * keeping each pixel's alpha. Both passes reuse one circular window buffer and one array of
 * precomputed next-pixel offsets.
 */
package com.beltavio.android.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class GlideDarkBlurTransformation implements Transformation<Bitmap> {

    /**
     * Radius used by the one-argument constructor.
     */
    public static int MAX_RADIUS = 25;

    /**
     * Divisor applied to both sides; for example, a 1000×800 source is blurred as a 250×200
     * bitmap.
     */
    public int mSampling = 4;
    public int mRadius;
    public BitmapPool mBitmapPool;

    public GlideDarkBlurTransformation(BitmapPool bitmapPool) {
        this(bitmapPool, MAX_RADIUS);
    }

    public GlideDarkBlurTransformation(BitmapPool pool, int radius) {
        mBitmapPool = pool;
        mRadius = radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }

    public String getId() {
        return "GlideDarkBlurTransformation(radius=" + mRadius + ")";
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap sbm = resource.get();

        int w = sbm.getWidth();
        int h = sbm.getHeight();
        // Integer division truncates, so a 1003-pixel side with sampling 4 gives 250.
        int scaledWidth = w / mSampling;
        int scaledHeight = h / mSampling;

        // The small bitmap comes from the pool and is handed back inside a pooled resource at the
        // end.
        Bitmap bm = mBitmapPool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        // Scaling the canvas makes the full-size source, drawn at the origin, fill the small
        // bitmap exactly.
        canvas.scale(1f / mSampling, 1f / mSampling);

        canvas.drawBitmap(sbm, 0, 0, null);

        // Stack blur over the downscaled copy
        if (mRadius < 1) {
            return null;
        }

        int widthPixels = bm.getWidth();
        int heightPixels = bm.getHeight();
        int sizePixels = widthPixels * heightPixels;

        int[] pixels = new int[sizePixels];

        Log.e("pix", widthPixels + " " + heightPixels + " " + pixels.length);
        bm.getPixels(pixels, 0, widthPixels, 0, 0, widthPixels, heightPixels);

        int lastColumn = widthPixels - 1;
        int lastRow = heightPixels - 1;

        // Window length in pixels; radius 25 gives 51 slots.
        int diameter = mRadius + mRadius + 1;

        int[] reds = new int[sizePixels];
        int[] greens = new int[sizePixels];
        int[] blues = new int[sizePixels];

        int sourcePixel;
        int x, y;
        int yi, yw;

        int[] nextPixelArray = new int[Math.max(widthPixels, heightPixels)];

        // The triangle weights r+1-|offset| add up to (r+1)², so divide is that total; radius 25
        // gives 26×26 = 676.
        int divide = ((diameter + 1) >> 1) * ((diameter + 1) >> 1);
        int limit = 256 * divide;
        // Maps a weighted sum to its average. Each channel is at most 255, so a sum stays below
        // 256 × divide and the index stays in range.
        int[] divideTable = new int[limit];
        for (int limitIndex = 0; limitIndex < limit; limitIndex++) {
            divideTable[limitIndex] = (limitIndex / divide);
        }

        // Circular buffer holding the RGB values currently in the window, one slot per offset.
        int[][] redsGreensBluesStack = new int[diameter][3];
        int stackPointer;
        int stackStart;
        int[] sir;
        int rbs;
        int r1 = mRadius + 1;
        // sum is the weighted window total. insum holds the values right of the centre, whose
        // weight will rise, and outsum those at or left of it, whose weight will fall.
        int rsum, gsum, bsum;
        int routsum, goutsum, boutsum;
        int rinsum, ginsum, binsum;

        yi = 0;
        yw = 0;

        // Horizontal pass, row by row. yi is the output index and yw the index where the current
        // row starts.
        for (y = 0; y < heightPixels; y++) {
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
            for (int il = -mRadius; il <= mRadius; il++) {
                // Clamping to the row repeats the edge pixels; for example, radius 2 at the first
                // pixel loads columns 0, 0, 0, 1 and 2.
                int widthIndices = Math.min(lastColumn, Math.max(il, 0));

                sourcePixel = pixels[widthIndices + yi];

                sir = redsGreensBluesStack[il + mRadius];

                sir[0] = (sourcePixel & 0x00ff0000) >> 16;
                sir[1] = (sourcePixel & 0x0000ff00) >> 8;
                sir[2]  =  sourcePixel & 0x000000ff;

                rbs = r1 - Math.abs(il);

                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;

                if (il > 0){
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }

            stackPointer = mRadius;

            for (x = 0; x < widthPixels; x++) {
                // Stores the average of the current window before the window slides.
                reds[yi] = divideTable[rsum];
                greens[yi] = divideTable[gsum];
                blues[yi] = divideTable[bsum];

                // Sliding one step lowers the weight of every outgoing value by one. The oldest
                // value is then dropped from outsum, and its slot is reused for the incoming
                // pixel.
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;

                stackStart = stackPointer - mRadius + diameter;
                sir = redsGreensBluesStack[stackStart % diameter];

                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];

                // Next-column indices are the same for every row, so they are filled once on the
                // first row, clamped to the last column.
                if (y == 0) {
                    nextPixelArray[x] = Math.min(x + mRadius + 1, lastColumn);
                }

                sourcePixel = pixels[yw + nextPixelArray[x]];

                sir[0] = (sourcePixel & 0x00ff0000) >> 16;
                sir[1] = (sourcePixel & 0x0000ff00) >> 8;
                sir[2]  =  sourcePixel & 0x000000ff;

                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];

                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;

                // The value that becomes the new centre moves from the rising group to the falling
                // group.
                stackPointer = (stackPointer + 1) % diameter;
                sir = redsGreensBluesStack[stackPointer % diameter];

                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];

                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];

                yi++;
            }

            yw += widthPixels;
        }

        // Vertical pass, column by column, over the horizontally blurred channel arrays.
        for (x = 0; x < widthPixels; x++) {
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
            int hp = -mRadius;
            int siwpx = hp * widthPixels;
            for (int ir = hp; ir <= mRadius; ir++) {
                // siwpx starts radius rows above the top and is clamped to row 0, so rows above
                // the image repeat the first row.
                y = Math.max(0, siwpx) + x;

                sir = redsGreensBluesStack[ir + mRadius];

                sir[0] = reds[y];
                sir[1] = greens[y];
                sir[2] = blues[y];

                rbs = r1 - Math.abs(ir);

                rsum += reds[y] * rbs;
                gsum += greens[y] * rbs;
                bsum += blues[y] * rbs;

                if (ir > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }

                if (ir < lastRow) {
                    siwpx += widthPixels;
                }
            }

            y = x;
            stackPointer = mRadius;
            // Each step writes pixel y and then moves y down one row.
            for (int i = 0; i < heightPixels; i++) {
                // keep the alpha channel of the source pixel
                pixels[y] = (pixels[y] & 0xFF000000) | (divideTable[rsum] << 16) |
                        (divideTable[gsum] << 8) |
                        divideTable[bsum];

                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;

                stackStart = stackPointer - mRadius + diameter;
                sir = redsGreensBluesStack[stackStart % diameter];

                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];

                // Row offsets, the clamped next row times the width, are computed once for the
                // first column and reused by the other columns.
                if (x == 0) {
                    nextPixelArray[i] = Math.min(i + r1, lastRow) * widthPixels;
                }

                sourcePixel = x + nextPixelArray[i];

                sir[0] = reds[sourcePixel];
                sir[1] = greens[sourcePixel];
                sir[2]  = blues[sourcePixel];

                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];

                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;

                stackPointer = (stackPointer + 1) % diameter;
                sir = redsGreensBluesStack[stackPointer];

                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];

                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];

                y += widthPixels;
            }
        }
        Log.e("pix", widthPixels + " " + heightPixels + " " + pixels.length);
        // Copies the blurred pixels back into the small bitmap.
        bm.setPixels(pixels, 0, widthPixels, 0, 0, widthPixels, heightPixels);

        // Darken the blurred result with a translucent overlay
        Bitmap lastImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The canvas is still scaled by 1/mSampling, so this w×h fill shrinks to cover the small
        // bitmap exactly and blends over the blur by its alpha.
        int darkColor = 0x50424242;
        lastImage.eraseColor(darkColor);
        canvas.drawBitmap(lastImage, 0, 0, null);

        // outWidth and outHeight are not used, so the returned bitmap is 1/mSampling of the source
        // size on each side.
        return BitmapResource.obtain(bm, mBitmapPool);
    }
}
