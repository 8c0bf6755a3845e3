/*
 * Stream consumer that casts each item to GeofenceHandles.CircleShape and sets its radius field to
 * the value captured at construction.
 */
package obfuscated;

import com.annimon.stream.function.Consumer;
import com.beltavio.android.gps.common.ui.drawing.geofence.handles.GeofenceHandles;

public final class CircleRadiusSetter implements Consumer {
    private final float radius;

    public CircleRadiusSetter(float radius) {
        this.radius = radius;
    }

    public final void accept(Object obj) {
        ((GeofenceHandles.CircleShape) obj).radius = this.radius;
    }
}
