/*
 * RxJava function that calls ImageCropPicker.verifyBitmapSaved on each Uri and then passes that
 * same Uri on. An exception from the call propagates out of apply.
 */
package obfuscated;

import android.net.Uri;

import com.beltavio.android.ui.util.ImageCropPicker;

import io.reactivex.functions.Function;

public final class PickedImageCropper implements Function {
    public static final PickedImageCropper INSTANCE = new PickedImageCropper();

    private PickedImageCropper() {
    }

    public final Object apply(Object obj) throws Exception {
        Uri uri = (Uri) obj;
        ImageCropPicker.verifyBitmapSaved(uri);
        return uri;
    }
}
