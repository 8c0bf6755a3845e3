package com.beltavio.android.utils.image.marker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Bitmap helpers for map markers: a centred square crop and a round cut-out.
 */
public class MarkerUtil {

  /** Crops the largest centred square of the image and scales it to size x size. */
  public static Bitmap getCenterSquareFromImage(Bitmap bitmap, int size) {
    int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
    int x = (bitmap.getWidth() - side) / 2;
    int y = (bitmap.getHeight() - side) / 2;
    Bitmap square = Bitmap.createBitmap(bitmap, x, y, side, side);
    return Bitmap.createScaledBitmap(square, size, size, true);
  }

  /** Keeps the circle of the given radius around the image's centre; the rest is transparent. */
  public static Bitmap cutCircle(Bitmap bitmap, int radius) {
    Bitmap output = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    canvas.drawCircle(radius, radius, radius, paint);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, radius - bitmap.getWidth() / 2f, radius - bitmap.getHeight() / 2f, paint);
    return output;
  }
}
