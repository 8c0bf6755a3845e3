/*
 * RxJava function that calls ImageCropPicker.checkCropResult with the stored request code and then
 * passes the same Intent on. An exception from that call propagates out of apply.
 */
package obfuscated;

import android.content.Intent;

import com.beltavio.android.ui.util.ImageCropPicker;

import io.reactivex.functions.Function;

public final class ImagePickResultHandler implements Function {
    private final int requestCode;

    public ImagePickResultHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    public final Object apply(Object obj) throws Exception {
        Intent intent = (Intent) obj;
        ImageCropPicker.checkCropResult(this.requestCode, intent);
        return intent;
    }
}
