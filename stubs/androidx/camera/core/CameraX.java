// Stand-in for CameraX's alpha entry point (the served camera-core has another API): binds use cases to
// a lifecycle, starting them now and stopping them when it is destroyed or unbindAll is called.
package androidx.camera.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CameraX {

    public enum LensFacing { FRONT, BACK }

    private static final Map<UseCase, LifecycleOwner> bound = new LinkedHashMap<>();

    private CameraX() {
    }

    public static void bindToLifecycle(LifecycleOwner owner, UseCase... useCases) {
        // A destroyed owner makes this stub return quietly without binding, where CameraX throws
        // IllegalArgumentException.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
        for (final UseCase useCase : useCases) {
            if (useCase == null || bound.containsKey(useCase)) continue;
            bound.put(useCase, owner);
            owner.getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        source.getLifecycle().removeObserver(this);
                        unbind(useCase);
                    }
                }
            });
            useCase.onBind();
        }
    }

    public static void unbind(UseCase... useCases) {
        for (UseCase useCase : useCases) {
            if (bound.remove(useCase) != null) useCase.onUnbind();
        }
    }

    public static void unbindAll() {
        List<UseCase> all = new ArrayList<>(bound.keySet());
        unbind(all.toArray(new UseCase[0]));
    }
}
