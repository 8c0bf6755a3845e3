/*
 * Builds pin-shaped bitmaps: a colored disc with a pointed bottom, with a round crop of a picture
 * laid over the disc. createMarkerBitmap decodes the picture at the inner size, then
 * constructMarkerBitmap squares and crops it and combines it with the background from
 * createMarkerBackground.
 */
package com.beltavio.android.utils.image.marker;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;

import androidx.annotation.DrawableRes;

import com.beltavio.android.utils.image.ImageUtil;

public class MarkerCreator {

  //~ Static fields/initializers

  public static final int BOARDER_INNER_CIRCLE = 5;
  public static final int HEIGHT_PEAK = 20;
  public static MarkerCreator sInstance;

  //~ Methods

  private Bitmap combineTwoBitmaps(Bitmap backgroundImg, Bitmap foregroundImg,
      int qualifier) {
    Bitmap bmOverlay = Bitmap.createBitmap(backgroundImg.getWidth(), backgroundImg.getHeight(),
        backgroundImg.getConfig());
    Canvas canvas = new Canvas(bmOverlay);
    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    canvas.drawBitmap(backgroundImg, 0, 0, paint);
    canvas.drawBitmap(foregroundImg, qualifier, qualifier, paint);
    // Both inputs are recycled after drawing, so callers must not use them again; only the
    // returned overlay stays valid.
    backgroundImg.recycle();
    foregroundImg.recycle();
    return bmOverlay;
  }

  private Bitmap constructMarkerBitmap(Bitmap bitmap, int radius, int color) {
    // For radius 30 the picture is cut to a 50 px square and a circle of radius 25, then drawn at
    // (5, 5) on a 60 x 80 background, centered on the disc.
    Bitmap scaledBitmap =
        MarkerUtil.getCenterSquareFromImage(bitmap, (radius - BOARDER_INNER_CIRCLE) * 2);

    Bitmap circle = MarkerUtil.cutCircle(scaledBitmap, radius - BOARDER_INNER_CIRCLE);
    Bitmap baseBitmap =
        createMarkerBackground(radius * 2, HEIGHT_PEAK, radius * 2 + HEIGHT_PEAK, color);
    return combineTwoBitmaps(baseBitmap, circle, BOARDER_INNER_CIRCLE);
  }

  private Bitmap createMarkerBackground(int width, int heightPeak, int height, int color) {
    Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);

    Canvas canvas = new Canvas(bitmap);
    Paint paint = new Paint();
    paint.setStyle(Style.FILL);
    paint.setStrokeWidth(2);
    paint.setColor(color);
    paint.setAntiAlias(true);
    // The disc is centered at (width/2, (height-heightPeak)/2) with radius width/2, filling the
    // top square; the triangle runs from its left and right edges at that height to the bottom
    // center.
    canvas.drawCircle(width / 2, (height - heightPeak) / 2, width / 2, paint);

    Path path = new Path();
    path.moveTo(0, (height - heightPeak) / 2);
    path.lineTo(width / 2, height);
    path.lineTo(width, (height - heightPeak) / 2);
    path.moveTo(0, height / 2);
    path.close();
    canvas.drawPath(path, paint);
    return bitmap;
  }

  public static MarkerCreator getInstance() {
    if (sInstance == null) {
      sInstance = new MarkerCreator();
    }
    return sInstance;
  }

  public Bitmap createMarkerBitmap(int radius, @DrawableRes int pictureResource, int color) {
    int width = (radius - BOARDER_INNER_CIRCLE) * 2;
    Bitmap bitmap = ImageUtil.decodeSampledBitmapFromResource(pictureResource, width, width);

    return constructMarkerBitmap(bitmap, radius, color);
  }

  public Bitmap createMarkerBitmap(int radius, String picturePath, int color) {
    int width = (radius - BOARDER_INNER_CIRCLE) * 2;
    Bitmap bitmap = ImageUtil.decodeSampledBitmapFromFile(picturePath, width, width);

    // Decoding a file can yield null, in which case no marker is built.
    if (bitmap == null) {
      return null;
    }
    return constructMarkerBitmap(bitmap, radius, color);
  }

}
