// Stand-in for CameraX's alpha Preview (the served camera-core has another API): streams the camera
// picked in its config into a SurfaceTexture through the platform camera API, and hands that texture
// to its listener.
package androidx.camera.core;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.util.Size;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("deprecation")
public class Preview extends UseCase {
    private static final String TAG = "CameraX";

    public interface OnPreviewOutputUpdateListener {
        void onUpdated(PreviewOutput output);
    }

    public static final class PreviewOutput {
        private final SurfaceTexture surfaceTexture;
        private final Size textureSize;

        PreviewOutput(SurfaceTexture surfaceTexture, Size textureSize) {
            this.surfaceTexture = surfaceTexture;
            this.textureSize = textureSize;
        }

        public SurfaceTexture getSurfaceTexture() {
            return surfaceTexture;
        }

        public Size getTextureSize() {
            return textureSize;
        }
    }

    private final PreviewConfig config;
    private OnPreviewOutputUpdateListener listener;
    private Camera camera;
    private SurfaceTexture texture;

    public Preview(PreviewConfig config) {
        this.config = config;
    }

    public void setOnPreviewOutputUpdateListener(OnPreviewOutputUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    void onBind() {
        int cameraId = findCamera(config.lensFacing == CameraX.LensFacing.FRONT
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
        if (cameraId < 0) {
            Log.w(TAG, "no camera facing " + config.lensFacing);
            return;
        }
        try {
            // This stub drives the camera through the deprecated android.hardware.Camera API;
            // CameraX drives it through Camera2.
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = closestSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
                camera.setParameters(parameters);
            }
            texture = new SurfaceTexture(false);
            camera.setPreviewTexture(texture);
            camera.startPreview();
            Camera.Size used = camera.getParameters().getPreviewSize();
            if (listener != null) {
                listener.onUpdated(new PreviewOutput(texture, used == null ? null : new Size(used.width, used.height)));
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "camera preview could not start", e);
            onUnbind();
        }
    }

    @Override
    void onUnbind() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        texture = null;
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) return id;
        }
        return -1;
    }

    /**
     * Chooses by pixel count alone and never reads the config's targetAspectRatio, which CameraX
     * takes into account when it picks a size.
     */
    private Camera.Size closestSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty() || config.targetResolution == null) return null;
        long target = (long) config.targetResolution.getWidth() * config.targetResolution.getHeight();
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (best == null || Math.abs((long) size.width * size.height - target)
                    < Math.abs((long) best.width * best.height - target)) {
                best = size;
            }
        }
        return best;
    }
}
