/*
 * Tracks sync progress as a running percentage made of fixed shares per sync phase:
 * 10+25+10+15+3+2+5+20+10, which sum to 100. Every add raises currentPercentage, stores it as the
 * application data progress, and adds the same amount to that phase's slice in syncPie. When
 * SyncService.isLoggingEnabled is set, the pie is logged after each update. Split divides one
 * phase's share into equal ticks, and its done call adds whatever is still outstanding. finish
 * stores 100 no matter how much was added.
 */
package com.beltavio.android.commons.network.graph.log;

import android.text.TextUtils;
import android.util.Log;

import com.annimon.stream.Stream;
import com.beltavio.android.commons.data.dbaccess.DatabaseService;
import com.beltavio.android.commons.network.graph.SyncService;
import com.beltavio.android.network.log.SLog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obfuscated.HelperFunctionsKt;

public class ProgressUpdate {

    public static final String SYNC_ACTIONS_OF_INTEREST = "sync_aoi";
    public static final int SYNC_ACTIONS_OF_INTEREST_PERCENT = 10;

    public static final String SYNC_BINARIES = "sync_binaries";
    public static final int SYNC_BINARIES_PERCENT = 25;

    public static final String SYNC_GEOTRACES = "sync_geotraces";
    public static final int SYNC_GEOTRACES_PERCENT = 10;

    public static final String SYNC_IMAGES = "sync_images";
    public static final int SYNC_IMAGES_PERCENT = 15;

    public static final String SYNC_DELETE = "sync_delete";
    public static final int SYNC_DELETE_PERCENT = 3;

    public static final String SYNC_DUPLICATES = "sync_duplicates";
    public static final int SYNC_DUPLICATES_PERCENT = 2;

    public static final String SYNC_STATIC_MAPS = "sync_static_maps";
    public static final int SYNC_STATIC_MAPS_PERCENT = 5;

    public static final String SYNC_OBJECTS = "sync_objects";
    public static final int SYNC_OBJECTS_PERCENT = 20;

    public static final String SYNC_REFERENCES = "sync_references";
    public static final int SYNC_REFERENCES_PERCENT = 10;

    /**
     * A static map shared by every instance, filled once below. Phase tags not in it cannot be
     * used by add or Split.
     */
    public static Map<String, Integer> percentages = new HashMap<>();
    public static NumberFormat DOUBlE_FORMATTER = new DecimalFormat("#0.00");

    static {
        percentages.put(SYNC_BINARIES, SYNC_BINARIES_PERCENT);
        percentages.put(SYNC_ACTIONS_OF_INTEREST, SYNC_ACTIONS_OF_INTEREST_PERCENT);
        percentages.put(SYNC_GEOTRACES, SYNC_GEOTRACES_PERCENT);
        percentages.put(SYNC_IMAGES, SYNC_IMAGES_PERCENT);
        percentages.put(SYNC_DELETE, SYNC_DELETE_PERCENT);
        percentages.put(SYNC_DUPLICATES, SYNC_DUPLICATES_PERCENT);
        percentages.put(SYNC_STATIC_MAPS, SYNC_STATIC_MAPS_PERCENT);
        percentages.put(SYNC_OBJECTS, SYNC_OBJECTS_PERCENT);
        percentages.put(SYNC_REFERENCES, SYNC_REFERENCES_PERCENT);
    }

    public double currentPercentage;
    /**
     * Its keys must match those of percentages. addToPie unboxes syncPie.get(tag), so an unknown
     * tag causes a NullPointerException.
     */
    public Map<String, Double> syncPie = new HashMap<>();

    public ProgressUpdate() {
        syncPie.put("sync_binaries", 0.0);
        syncPie.put("sync_aoi", 0.0);
        syncPie.put("sync_geotraces", 0.0);
        syncPie.put("sync_images", 0.0);
        syncPie.put("sync_delete", 0.0);
        syncPie.put("sync_duplicates", 0.0);
        syncPie.put("sync_static_maps", 0.0);
        syncPie.put("sync_objects", 0.0);
        syncPie.put("sync_references", 0.0);
    }

    private void addToPie(double diff, String tag) {
        syncPie.put(tag, syncPie.get(tag) + diff);

        printPie();
    }

    private void printPie() {
        if (!SyncService.isLoggingEnabled) {
            return;
        }
        
        List<String> finished = new ArrayList<>();
        Stream.of(syncPie.entrySet()).forEach(entry -> {
            // A phase counts as done once its slice reaches its share; for example, sync_delete at
            // 3.0 of 3 is done.
            if (percentages.get(entry.getKey()) <= entry.getValue()) {
                finished.add(entry.getKey());
            }
        });

        List<String> notFinished = new ArrayList<>();

        String output = "Current Pie: " + currentPercentage + " + ";
        // Unfinished phases are listed as "tag: slice/share" with two decimals. Because HashMap
        // order is unspecified, the order of the parts can vary.
        Stream.of(syncPie).filter(entry -> !finished.contains(entry.getKey())).forEach(entry -> notFinished.add(entry.getKey() + ": " + DOUBlE_FORMATTER.format(entry.getValue()) + "/" + percentages.get(entry.getKey())));
        output = HelperFunctionsKt.concatParts(output + TextUtils.join(", ", notFinished), " done are: ");
        for (String entry : finished) {
            output = HelperFunctionsKt.concatParts2(output, entry, " ");
        }

        Log.i("SyncPieInfo", output);
    }

    public static class Split {

        /**
         * -1 means no tick count is set, so done adds the whole share in one step and tick is
         * refused.
         */
        public int count = -1;
        public double totalPercent;
        public double tick;
        public ProgressUpdate mProgressUpdate;
        public String mSource;

        public Split(ProgressUpdate progressUpdate, String source) {
            totalPercent = percentages.get(source);
            mProgressUpdate = progressUpdate;
            mSource = source;
        }

        public void tick() {
            // A tick is rejected once no ticks remain, including when no count was set.
            if (count <= 0) {
                // Extra ticks are refused so that the phase cannot exceed its share through tick.
                SLog.e(HelperFunctionsKt.startBuilder("More ticks than expected from ").append(mSource).toString());
                return;
            }
            count--;
            mProgressUpdate.add(tick, mSource);
        }

        /**
         * Example: share 20 with count 4 gives a tick of 5.0. After one tick, count is 3, so done
         * adds 3 × 5.0 = 15.0, bringing the phase to 20. Once count has reached 0, done adds
         * nothing.
         */
        public void done() {
            if (count == -1) {
                mProgressUpdate.add(totalPercent, mSource);
            } else {
                // adds the ticks that are still outstanding
                Stream.range(0, count).forEach(i -> mProgressUpdate.add(tick, mSource));
            }
        }

        public void setCount(int count) {
            // A count of zero falls back to the single lump-sum done.
            if (count == 0) {
                tick = 0;
                this.count = -1;
            } else {
                // Example: share 20 with count 8 gives a tick of 2.5.
                tick = totalPercent / (double) count;
                this.count = count;
            }
        }
    }

    public void add(String source) {
        // Adds the phase's full share at once. If the source is not in percentages, unboxing null
        // throws.
        currentPercentage += percentages.get(source);
        DatabaseService.getInstance().applicationData.setProgress(currentPercentage);
        addToPie(percentages.get(source), source);
    }

    public void finish() {
        // Changes only the stored progress; currentPercentage and syncPie keep their values.
        DatabaseService.getInstance().applicationData.setProgress(100.0);
    }

    public void add(double percentage, String source) {
        // The value is not clamped, so adding the same phase twice can push the total past 100.
        currentPercentage += percentage;
        DatabaseService.getInstance().applicationData.setProgress(currentPercentage);
        addToPie(percentage, source);
    }
}
