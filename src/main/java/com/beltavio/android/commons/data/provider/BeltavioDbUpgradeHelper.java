/*
 * Database upgrade step that moves each geotrace row's inline locations JSON into a separate file
 * and records that file's path in the row. upgradeLocationsJsonToLocationsPath streams rows
 * through parsing, re-serialisation and writeGeotraceJsonToFile, then updates only the rows whose
 * file exists afterwards.
 */
package com.beltavio.android.commons.data.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.beltavio.android.commons.network.graph.rx.ContentObservable;
import com.beltavio.android.commons.util.CommonFolder;
import com.beltavio.android.commons.util.CommonsTypeTokens;
import com.beltavio.android.utils.io.FileService;

import java.io.File;
import java.util.List;

public class BeltavioDbUpgradeHelper {

    // Moves location JSON stored inline in the geotrace table into files and stores their paths instead
    public static void upgradeLocationsJsonToLocationsPath(SQLiteDatabase db) {
        // Reads every geotrace row. Rows with empty JSON, or JSON that parses to null or an empty
        // list, are filtered out below and left unchanged.
        Cursor cursor = db.rawQuery("SELECT _id, locations FROM geotrace", null);
        Gson gson = new GsonBuilder().setPrettyPrinting().create();

        // The parsed list is re-serialised with pretty printing, so the file holds formatted JSON
        // rather than the stored text.
        ContentObservable.fromCursor(cursor)
                .map(crs -> new Pair<>(crs.getLong(crs.getColumnIndex(BeltavioContent.geotrace.Columns._ID.getName())),
                        crs.getString(crs.getColumnIndex(BeltavioContent.geotrace.Columns.LOCATIONS.getName()))))
                .filter(geoJsonToLocPair -> !TextUtils.isEmpty(geoJsonToLocPair.second))
                .map(geoJsonToLocPair -> new Pair<Long, List<?>>(geoJsonToLocPair.first, gson.fromJson(geoJsonToLocPair.second, CommonsTypeTokens.LOCATION_LIST_TOKEN)))
                .filter(locJsonObject -> locJsonObject.second != null && !locJsonObject.second.isEmpty())
                .map(geoJsonToJsonPair -> new Pair<Long, String>(geoJsonToJsonPair.first, gson.toJson(geoJsonToJsonPair.second, CommonsTypeTokens.LOCATION_LIST_TOKEN)))
                .map(BeltavioDbUpgradeHelper::writeGeotraceJsonToFile)
                .filter(geotracePathObject -> FileService.getInstance().fileExists(geotracePathObject.second))
                .forEach(geotracePathObject -> {
                    // A row reaches this update only if the returned path names an existing file,
                    // so a failed write keeps its inline JSON.
                    ContentValues cv = new ContentValues();
                    // Clears the inline JSON once the path is stored, so the data then lives only
                    // in the file.
                    cv.put(BeltavioContent.geotrace.Columns.LOCATIONS.getName(), "");
                    cv.put(BeltavioContent.geotrace.Columns.LOCATIONS_PATH.getName(), geotracePathObject.second);
                    db.update("geotrace", cv, "_id = ?", new String[]{String.valueOf(geotracePathObject.first)});
                });
    }

    /**
     * Builds the path from the geotraces folder and the row id: for example, id 42 gives
     * <geotraces>/geotrace_42.json. It returns the id paired with whatever string saveStringToFile
     * returns, which the caller treats as the file path.
     */
    public static Pair<Long, String> writeGeotraceJsonToFile(Pair<Long, String> locationsJson) {
        StringBuilder path = new StringBuilder();
        path.append(CommonFolder.getInstance().getResources().getGeotraces().getAbsolutePath())
                .append(File.separator)
                .append("geotrace_")
                .append(locationsJson.first)
                .append(".json");

        return new Pair<>(locationsJson.first, FileService.getInstance().saveStringToFile(locationsJson.second, new File(path.toString())));
    }
}
