/*
 * Plain tracker-device record with public fields and no logic. It also declares string constants
 * for device states and for geofence types.
 */
package com.beltavio.android.commons.data.models.tracker;

import androidx.annotation.Nullable;

import com.beltavio.android.etil.annotations.EtilField;
import com.beltavio.android.etil.annotations.EtilTable;

@EtilTable("tracker")
public class DeviceModel {

    public static final String OPERATIONAL = "OPERATIONAL";
    public static final String OUT_OF_BATTERY = "OUT_OF_BATTERY";
    public static final String INACCURATE_POSITION = "INACCURATE_POSITION";
    public static final String NO_POSITION = "NO_POSITION";
    public static final String NOT_REPORTING = "NOT_REPORTING";
    public static final String NO_SUBSCRIPTION = "NO_SUBSCRIPTION";
    public static final String SHUTDOWN_BY_USER = "SHUTDOWN_BY_USER";
    public static final String UNKNOWN = "UNKNOWN";

    /**
     * CIRCLE and RECTANGLE equal GeofenceModel.SHAPE_CIRCLE and SHAPE_RECTANGLE. WIFI has no shape
     * constant there.
     */
    public static final String FENCE_CIRCLE = "CIRCLE";
    public static final String FENCE_RECTANGLE = "RECTANGLE";
    public static final String FENCE_WIFI = "WIFI";

    /**
     * Local numeric key that starts at 0. It is separate from the string remoteId.
     */
    @EtilField("_id")
    public long id = 0;

    @EtilField("_remoteId")
    public String remoteId;

    @EtilField("hw_id")
    public String device_id;

    @EtilField("model_number")
    public String model_number;

    @EtilField("hw_edition")
    public String hw_edition;

    @EtilField("hw_type")
    public String hw_type;

    @EtilField("state")
    public String state;

    @Nullable
    @EtilField("state_reason")
    public String stateReason;

    /**
     * Kept as one string rather than a parsed list.
     */
    @Nullable
    @EtilField("supported_geofence_types")
    public String supportedGeofenceTypes;

    @EtilField("lastSyncTime")
    public long lastSyncTime;
}
