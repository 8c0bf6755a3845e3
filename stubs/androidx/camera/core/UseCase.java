// Stand-in for CameraX's alpha UseCase (the served camera-core has another API): something bound to a
// lifecycle that uses the camera.
package androidx.camera.core;

public abstract class UseCase {
    abstract void onBind();

    abstract void onUnbind();
}
