/*
 * Both decoders run BitmapFactory twice. A bounds-only pass fills outWidth and outHeight,
 * calculateInSampleSize picks a power of two from them, and the second pass decodes at that
 * reduced size. Both return null when BitmapFactory cannot decode the source.
 */
package com.beltavio.android.utils.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.beltavio.android.utils.context.BeltavioUtils;

/**
 * Decodes images no larger than needed: the sample size halves the image while both sides stay
 * at least the requested size.
 */
public class ImageUtil {

  @Nullable
  public static Bitmap decodeSampledBitmapFromResource(@DrawableRes int resId, int reqWidth, int reqHeight) {
    Resources resources = BeltavioUtils.getAppContext().getResources();
    BitmapFactory.Options options = new BitmapFactory.Options();
    // With inJustDecodeBounds set, only the size is read and no pixels are allocated.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeResource(resources, resId, options);
    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeResource(resources, resId, options);
  }

  @Nullable
  public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeFile(path, options);
  }

  /**
   * E.g. a 2000x1500 image requested at 400x300: 2 gives 1000x750 and 4 gives 500x375, while 8
   * would give 250 wide, under 400, so 4 is returned.
   */
  private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    int inSampleSize = 1;
    while (options.outHeight / (inSampleSize * 2) >= reqHeight
        && options.outWidth / (inSampleSize * 2) >= reqWidth) {
      inSampleSize *= 2;
    }
    return inSampleSize;
  }
}
