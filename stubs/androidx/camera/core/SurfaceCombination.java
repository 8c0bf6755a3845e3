// Stand-in for CameraX's alpha SurfaceCombination (the served camera-core has another API): a list of
// surfaces that a camera can stream to at once.
package androidx.camera.core;

import java.util.ArrayList;
import java.util.List;

public final class SurfaceCombination {
    private final List<SurfaceConfig> surfaceConfigs = new ArrayList<>();

    public boolean addSurfaceConfig(SurfaceConfig surfaceConfig) {
        return surfaceConfigs.add(surfaceConfig);
    }

    public List<SurfaceConfig> getSurfaceConfigList() {
        return surfaceConfigs;
    }
}
