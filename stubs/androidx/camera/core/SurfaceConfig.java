// Stand-in for CameraX's alpha SurfaceConfig (the served camera-core has another API): the kind and size
// class of one camera output surface.
package androidx.camera.core;

public final class SurfaceConfig {
    public enum ConfigType { PRIV, YUV, JPEG, RAW }

    public enum ConfigSize { ANALYSIS, PREVIEW, RECORD, MAXIMUM, NOT_SUPPORT }

    private final ConfigType configType;
    private final ConfigSize configSize;

    private SurfaceConfig(ConfigType configType, ConfigSize configSize) {
        this.configType = configType;
        this.configSize = configSize;
    }

    public static SurfaceConfig create(ConfigType type, ConfigSize size) {
        return new SurfaceConfig(type, size);
    }

    public ConfigType getConfigType() {
        return configType;
    }

    public ConfigSize getConfigSize() {
        return configSize;
    }
}
