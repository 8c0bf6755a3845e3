/*
 * Database row for the geotrace table, describing one recorded walk by its parent, timing,
 * distance, caption and map images. The recorded points are not kept in columns: locationsPath
 * names a file holding them as a JSON list, which getWalkLocations() reads and parses and
 * getLocations() turns into map coordinates. Tagged pets are stored as a JSON array string in
 * localPetIds and parsed by getTaggedPets(). Every parse or file failure yields an empty list
 * instead of an exception, so callers cannot tell a missing trace apart from an empty one.
 */
package com.beltavio.android.commons.data.models.geotrace;

import android.text.TextUtils;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltavio.android.commons.util.CommonsTypeTokens;
import com.beltavio.android.etil.annotations.EtilField;
import com.beltavio.android.etil.annotations.EtilTable;
import com.beltavio.android.network.log.SLog;
import com.beltavio.android.utils.io.FileService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@EtilTable(value = "geotrace")
public class GeotraceModel {

    @EtilField(value = "_id")
    public long id;

    @EtilField(value = "_remoteId")
    public String remoteId;

    @EtilField(value = "parentid")
    public long parentId;

    /**
     * Defaults to "user" until the mapper or a caller overwrites it.
     */
    @EtilField(value = "parenttype")
    public String parenType = "user";

    @EtilField("_version")
    public String version;

    @EtilField(value = "captured_at")
    public long capturedAt;

    @EtilField(value = "started_at")
    public long startedAt;

    @EtilField(value = "duration")
    public float duration;

    @EtilField(value = "distance")
    public double distance;

    @EtilField(value = "caption")
    public String caption;

    /**
     * File path, not content; the JSON inside is read on each call to getWalkLocations().
     */
    @EtilField(value = "locations_path")
    public String locationsPath;

    @EtilField(value = "static_map_path")
    public String staticMapPath;

    @EtilField(value = "map_preview_image_url")
    public String staticMapPreviewUrl;

    @EtilField(value = "upload_url")
    public String uploadUrl;

    @EtilField(value = "stored")
    public boolean stored;

    @EtilField(value = "local_image_ids")
    public String localImageIds;

    /**
     * JSON array of pet ids, for example "[3,7]", which getTaggedPets() turns into [3, 7].
     */
    @EtilField(value = "local_pet_ids")
    public String localPetIds;

    public GeotraceModel() {
    }

    /**
     * Reads and parses the locations file again on every call, keeping only latitude and longitude
     * of each point.
     */
    public List<LatLng> getLocations() {
        return Stream.of(getWalkLocations())
                .map(walkLocationModel -> new LatLng(walkLocationModel.latitude, walkLocationModel.longitude))
                .collect(Collectors.toList());
    }

    public ArrayList<Long> getTaggedPets() {
        // Null, empty and "[]" return an empty list without invoking Gson.
        if (TextUtils.isEmpty(localPetIds) || localPetIds.equals("[]")) return new ArrayList<>();
        try {

            // The anonymous TypeToken subclass keeps the generic type, so Gson builds Long
            // elements rather than its default Double numbers.
            Type type = new TypeToken<ArrayList<Long>>() { }.getType();
            return new Gson().fromJson(localPetIds, type);
        } catch (Exception e) {
            SLog.e("Could not parse pets string" + localPetIds);
            return new ArrayList<>();
        }
    }

    public ArrayList<WalkLocationModel> getWalkLocations() {
        // A missing path or missing file returns an empty list without logging.
        if (TextUtils.isEmpty(locationsPath) || !FileService.getInstance().fileExists(locationsPath))
            return new ArrayList<>();
        try {
            ArrayList<WalkLocationModel> locations = new Gson().fromJson(FileService.getInstance().readFile(locationsPath), CommonsTypeTokens.LOCATION_LIST_TOKEN);
            // Gson returns null for empty file content, which is replaced here by an empty list.
            return locations != null ? locations : new ArrayList<>();
        } catch (Exception e) {
            SLog.e("Could not parse locations path" + e + locationsPath);
            return new ArrayList<>();
        }
    }
}
