/*
 * Builds fixed lookup tables from names to GeofenceIcon entries for geofence shapes, plain icons
 * and outline-specific border icons, and resolves names against them, falling back to a fixed
 * default when a name is unknown. One shared instance is created when the class is initialized and
 * returned by getInstance. The constructor fills the tables once, and nothing in this class
 * changes them afterwards, although the maps are public fields. Icon names also select a localized
 * default geofence title, which is read from the app resources.
 */
package com.beltavio.android.gps.features.geofence.common;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.beltavio.android.commons.data.models.tracker.GeofenceShape;
import com.beltavio.android.gps.R;
import com.beltavio.android.utils.context.BeltavioUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class GeofenceIconRepository {

    /**
     * These values are the keys in all three icon tables and the switch labels in
     * getDefaultNameByIconName, so changing one here changes every lookup that uses it.
     */
    private static final String ICON_NAME_HOME = "HOME";
    private static final String ICON_NAME_WORK = "WORK";
    /**
     * Some constant names differ from their values. Map keys, switches and stored geofence data
     * all use the value (for example "BELTAVIO"), not the constant name.
     */
    private static final String ICON_NAME_GARDEN = "BELTAVIO";
    private static final String ICON_NAME_WALKING = "BONE";
    private static final String ICON_NAME_PARK = "PAW";

    /**
     * These fallbacks are returned by the find methods. They are separate objects from the table
     * entries, but each one equals its matching table entry because GeofenceIcon compares the name
     * and the drawable id.
     */
    public static final GeofenceIcon DEFAULT_SHAPE = new GeofenceIcon("CIRCLE", R.drawable.ic_geofencecircle_24dp);
    public static final GeofenceIcon DEFAULT_ICON = new GeofenceIcon(ICON_NAME_HOME, R.drawable.ic_home_24dp);
    public static final GeofenceIcon DEFAULT_CIRCLE_ICON = new GeofenceIcon(ICON_NAME_HOME, R.drawable.ic_home_circle_24dp);
    public static final GeofenceIcon DEFAULT_RECTANGLE_ICON = new GeofenceIcon(ICON_NAME_HOME, R.drawable.ic_home_rectangle_24dp);


    /**
     * Created eagerly when the class is initialized; getInstance only returns whatever this field
     * holds.
     */
    public static GeofenceIconRepository sInstance = new GeofenceIconRepository();

    public static GeofenceIconRepository getInstance() {
        return sInstance;
    }


    public Map<String, GeofenceIcon> mShapes = new LinkedHashMap<>();
    public Map<String, GeofenceIcon> mIcons = new LinkedHashMap<>();
    public Map<String, GeofenceIcon> mCircleIcons = new LinkedHashMap<>();
    public Map<String, GeofenceIcon> mRectangleIcons = new LinkedHashMap<>();

    /**
     * The order matters: initGeofenceBorderIcon reassigns mIcons to an empty map, so
     * initGeofenceIcon has to run after it for the icon table to end up filled.
     */
    public GeofenceIconRepository() {
        initShapes();
        initGeofenceBorderIcon();
        initGeofenceIcon();
    }

    /**
     * Fills the circle and rectangle border tables with the same five names, each mapped to a
     * drawable drawn in that outline.
     */
    private void initGeofenceBorderIcon() {
        mIcons = new HashMap<>();
        mCircleIcons.put(ICON_NAME_HOME, new GeofenceIcon(ICON_NAME_HOME, R.drawable.ic_home_circle_24dp));
        mCircleIcons.put(ICON_NAME_WORK, new GeofenceIcon(ICON_NAME_WORK, R.drawable.ic_work_circle_24dp));
        mCircleIcons.put(ICON_NAME_GARDEN, new GeofenceIcon(ICON_NAME_GARDEN, R.drawable.ic_safezone_fence_circle_24dp));
        mCircleIcons.put(ICON_NAME_WALKING, new GeofenceIcon(ICON_NAME_WALKING, R.drawable.ic_bone_circle_24dp));
        mCircleIcons.put(ICON_NAME_PARK, new GeofenceIcon(ICON_NAME_PARK, R.drawable.ic_paws_circle_24dp));

        mRectangleIcons.put(ICON_NAME_HOME, new GeofenceIcon(ICON_NAME_HOME, R.drawable.ic_home_rectangle_24dp));
        mRectangleIcons.put(ICON_NAME_WORK, new GeofenceIcon(ICON_NAME_WORK, R.drawable.ic_work_rectangle_24dp));
        mRectangleIcons.put(ICON_NAME_GARDEN, new GeofenceIcon(ICON_NAME_GARDEN, R.drawable.ic_safezone_fence_square_24dp));
        mRectangleIcons.put(ICON_NAME_WALKING, new GeofenceIcon(ICON_NAME_WALKING, R.drawable.ic_bone_rectangle_24dp));
        mRectangleIcons.put(ICON_NAME_PARK, new GeofenceIcon(ICON_NAME_PARK, R.drawable.ic_paws_rectangle_24dp));
    }

    private void initGeofenceIcon() {
        mIcons = new LinkedHashMap<>();
        mIcons.put(ICON_NAME_HOME, new GeofenceIcon(ICON_NAME_HOME, R.drawable.ic_home_24dp));
        mIcons.put(ICON_NAME_WORK, new GeofenceIcon(ICON_NAME_WORK, R.drawable.ic_work_24dp));
        mIcons.put(ICON_NAME_GARDEN, new GeofenceIcon(ICON_NAME_GARDEN, R.drawable.ic_safezone_24dp));
        mIcons.put(ICON_NAME_WALKING, new GeofenceIcon(ICON_NAME_WALKING, R.drawable.ic_bone_24dp));
        mIcons.put(ICON_NAME_PARK, new GeofenceIcon(ICON_NAME_PARK, R.drawable.ic_paws_24dp));
    }

    /**
     * RECTANGLE and CIRCLE are the only known shapes; any other name resolves to DEFAULT_SHAPE in
     * findShapeByName.
     */
    private void initShapes() {
        mShapes = new HashMap<>();

        mShapes.put("RECTANGLE", new GeofenceIcon("RECTANGLE", R.drawable.ic_geofencerect_24dp));
        mShapes.put("CIRCLE", new GeofenceIcon("CIRCLE", R.drawable.ic_geofencecircle_24dp));
    }

    /**
     * shape must not be null, because a switch on a null String throws NullPointerException. An
     * unknown icon name falls back to the home icon for that outline, so ("XYZ", "RECTANGLE")
     * gives DEFAULT_RECTANGLE_ICON. Any shape other than the two handled ones gives
     * DEFAULT_CIRCLE_ICON, whatever the name.
     */
    public GeofenceIcon findBorderIconByName(String name, String shape) {
        switch (shape) {
            case "CIRCLE":
                GeofenceIcon circleIcon = mCircleIcons.get(name);
                return circleIcon == null ? DEFAULT_CIRCLE_ICON : circleIcon;

            case "RECTANGLE":
                GeofenceIcon rectangleIcon = mRectangleIcons.get(name);
                return rectangleIcon == null ? DEFAULT_RECTANGLE_ICON : rectangleIcon;

            default:
                return DEFAULT_CIRCLE_ICON;
        }
    }

    /**
     * Never returns null: an unknown or null name gives DEFAULT_ICON.
     */
    public GeofenceIcon findIconByName(String name) {
        GeofenceIcon icon = mIcons.get(name);
        return icon == null ? DEFAULT_ICON : icon;
    }

    public GeofenceIcon findShapeByName(String name) {
        GeofenceIcon shape = mShapes.get(name);
        return shape == null ? DEFAULT_SHAPE : shape;
    }

    /**
     * Null is turned into the empty string first because a switch on a null String would throw;
     * the empty string then reaches the default branch.
     */
    public String getDefaultNameByIconName(@Nullable String iconName) {
        if (iconName == null)
            iconName = "";

        int stringResource;
        switch (iconName) {
            case ICON_NAME_GARDEN:
                stringResource = R.string.all_geofencedefaultnamegarden;
                break;
            case ICON_NAME_WALKING:
                stringResource = R.string.all_geofencedefaultnamewalking;
                break;
            case ICON_NAME_PARK:
                stringResource = R.string.all_geofencedefaultnamepark;
                break;
            case ICON_NAME_WORK:
                stringResource = R.string.all_geofencedefaultnamework;
                break;
            case ICON_NAME_HOME:
                stringResource = R.string.all_geofencedefaultnamehome;
                break;
            default:
                stringResource = R.string.all_geofencedefaultname;
                break;
        }

        // Returns the localized text for the chosen resource; for example "BONE" selects the
        // walking name, and "OFFICE" selects the generic one.
        return BeltavioUtils.getAppContext().getResources().getString(stringResource);
    }

    /**
     * Returns a new list, so callers can change it without touching the table. Because mIcons is
     * built as a LinkedHashMap, the order is HOME, WORK, BELTAVIO, BONE, PAW.
     */
    public List<GeofenceIcon> getGeofenceIcons() {
        return new ArrayList<>(mIcons.values());
    }

    /**
     * Produces one result per input element, in input order, with duplicates kept; a
     * representation that is not a known shape becomes DEFAULT_SHAPE.
     */
    public List<GeofenceIcon> getShapeIconsBySupportedShapes(List<GeofenceShape> supportedShapeList) {
        return Stream.of(supportedShapeList)
                .map(GeofenceShape::getRepresentation)
                .map(this::findShapeByName)
                .collect(Collectors.toList());
    }

    /**
     * Uses the same mapping, starting from shape names directly; for example ["RECTANGLE",
     * "HEXAGON"] yields the rectangle icon and then DEFAULT_SHAPE.
     */
    public List<GeofenceIcon> getShapesByAllowedTypes(List<String> allowedTypes) {
        return Stream.of(allowedTypes)
                .map(this::findShapeByName)
                .collect(Collectors.toList());
    }
}
