// Stand-in for CameraX's alpha PreviewConfig (the served camera-core has another API): which camera
// and what size the preview asks for.
package androidx.camera.core;

import android.util.Rational;
import android.util.Size;

public final class PreviewConfig {
    final CameraX.LensFacing lensFacing;
    final Size targetResolution;
    final Rational targetAspectRatio;

    private PreviewConfig(Builder builder) {
        lensFacing = builder.lensFacing;
        targetResolution = builder.targetResolution;
        targetAspectRatio = builder.targetAspectRatio;
    }

    /**
     * This stub's builder holds only facing, resolution and aspect ratio; CameraX's builder also
     * sets target rotation and more.
     */
    public static final class Builder {
        private CameraX.LensFacing lensFacing = CameraX.LensFacing.BACK;
        private Size targetResolution;
        private Rational targetAspectRatio;

        public Builder setLensFacing(CameraX.LensFacing lensFacing) {
            this.lensFacing = lensFacing;
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            targetResolution = resolution;
            return this;
        }

        public Builder setTargetAspectRatio(Rational aspectRatio) {
            targetAspectRatio = aspectRatio;
            return this;
        }

        public PreviewConfig build() {
            return new PreviewConfig(this);
        }
    }
}
