/*
 * Renders a drawable resource into a new ARGB_8888 bitmap tinted with one solid color, at a given
 * size or else at the drawable's intrinsic size. The two-argument overload passes null for both
 * sizes.
 */
package com.beltavio.android.gps.utils.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.beltavio.android.gps.utils.app.MyApplication;

public class GpsImageUtil {

  @Nullable
  public static Bitmap decodeSampledBitmapFromResource(@DrawableRes int resId, Integer width, Integer height, @ColorInt int color) {
    Drawable drawable = AppCompatResources.getDrawable(MyApplication.getContext(), resId);
    if (drawable == null) {
      return null;
    }
    // Mutating first keeps the color filter from changing the constant state that other drawables
    // loaded from the same resource share.
    drawable.mutate();
    // SRC_IN keeps the drawable's alpha shape and replaces all of its colors with the given color.
    drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    // A null size falls back to the intrinsic dimension, e.g. width 48 and height null on a 24x24
    // icon gives a 48x24 bitmap.
    int realWidth = width != null ? width : drawable.getIntrinsicWidth();
    int realHeight = height != null ? height : drawable.getIntrinsicHeight();
    drawable.setBounds(0, 0, realWidth, realHeight);
    Bitmap bitmap = Bitmap.createBitmap(realWidth, realHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    drawable.draw(canvas);
    return bitmap;
  }

  @Nullable
  public static Bitmap decodeSampledBitmapFromResource(@DrawableRes int resId, @ColorInt int color) {
    return decodeSampledBitmapFromResource(resId, null, null, color);
  }
}
