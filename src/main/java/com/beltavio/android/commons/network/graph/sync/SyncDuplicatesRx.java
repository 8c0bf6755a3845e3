/*
 * Finds rows in a synced table that share the same identifier column values, and collapses each
 * such group into a single row. The constructor runs a GROUP BY query over the identifier columns,
 * keeping only groups with more than one row, and calls merge for each group. merge re-reads the
 * full rows of the group and sorts them so that rows with a _remoteId come first. It then folds
 * each following row into the first one using each field's merge strategy, deletes the folded rows
 * locally, and writes the survivor back flagged remote_needs_update. Because all of this work runs
 * in the constructor, creating an instance is what performs the deduplication; sync does this for
 * each qualifying table on the io scheduler.
 */
package com.beltavio.android.commons.network.graph.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.beltavio.android.commons.data.provider.BeltavioContent;
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase;
import com.beltavio.android.commons.network.graph.helper.SyncDbAccess;
import com.beltavio.android.commons.network.graph.log.ProgressUpdate;
import com.beltavio.android.commons.network.graph.log.SyncStatistics;
import com.beltavio.android.commons.network.graph.rx.Either;
import com.beltavio.android.commons.network.graph.rx.SyncRxUtils;
import com.beltavio.android.commons.network.metadata.SchemaFields;
import com.beltavio.android.commons.network.metadata.SchemaTable;
import com.beltavio.android.network.Constants;
import com.beltavio.android.network.log.SLog;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import kotlin.Unit;

import static obfuscated.HelperFunctionsKt.buildUriFromBuilder;
import static obfuscated.HelperFunctionsKt.startBuilder;

public class SyncDuplicatesRx {
    /**
     * Read by every helper method, so the constructor assigns it before building the query.
     */
    public SchemaTable mSchemaTable;

    public SyncDuplicatesRx(SchemaTable syncTable) {
        mSchemaTable = syncTable;

        // For identifiers [a, b] this builds "SELECT COUNT(*),a,b FROM t GROUP BY a,b HAVING
        // COUNT(*) > 1"; each result row stands for one group of duplicates and carries their
        // shared identifier values.
        StringBuilder queryBuilder = startBuilder("SELECT ").append(TextUtils.join(",", getSelectionClause())).append(" FROM ")
                .append(mSchemaTable.tableName).append(" GROUP BY ").append(TextUtils.join(",", syncTable.getIdentifierStrings())).append(" HAVING COUNT(*) > 1");
        Cursor cursor = SqlBriteDatabase.getInstance().getDb().query(queryBuilder.toString());

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // merge reads the identifier values from the cursor's current row, so it must
                    // run while the cursor points at that group.
                    merge(cursor);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
    }



    /**
     * Tables with no identifier columns are skipped, since there would be nothing to group by.
     */
    public static boolean filterTables(SchemaTable table) {
        return table.getIdentifierList().size() > 0;
    }

    private String[] getSelectionClause() {
        // Slot 0 holds COUNT(*) and the identifiers shift up by one, so [a, b] becomes
        // ["COUNT(*)", "a", "b"].
        int arrayLength = 1 + mSchemaTable.getIdentifierStrings().size();
        String[] duplicateCheck = new String[arrayLength];
        duplicateCheck[0] = "COUNT(*)";

        int index = 0;
        ArrayList<String> identifierStrings = mSchemaTable.getIdentifierStrings();

        while (index < identifierStrings.size()) {
            String identifierString = identifierStrings.get(index);
            // The pre-increment both advances the loop and writes to the slot after the one being
            // read.
            duplicateCheck[++index] = identifierString;
        }

        return duplicateCheck;
    }

    /**
     * Get column value by column name as string.
     */
    private String getValueAsString(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        String name = null;
        // NULL and BLOB columns fall through to default and yield null, which merge turns into an
        // IS NULL condition.
        switch (cursor.getType(columnIndex)) {
            case Cursor.FIELD_TYPE_INTEGER:
                // Numbers are rendered as text so that they can be passed as string selection
                // arguments.
                name = String.valueOf(cursor.getLong(columnIndex));
                break;
            case Cursor.FIELD_TYPE_FLOAT:
                name = String.valueOf(cursor.getDouble(columnIndex));
                break;
            case Cursor.FIELD_TYPE_STRING:
                name = cursor.getString(columnIndex);
                break;
            default:
        }

        return name;
    }

    private void merge(Cursor duplicateGroup) {
        ArrayList<String> identifierValues = new ArrayList<>();
        ArrayList<String> selection = new ArrayList<>();

        for (String identifierName : mSchemaTable.getIdentifierStrings()) {
            String identifierValue = getValueAsString(duplicateGroup, identifierName);
            // "= ?" never matches NULL, so a null identifier becomes IS NULL with no argument,
            // which keeps identifierValues aligned with the placeholders.
            if (identifierValue == null) {
                selection.add(identifierName + " IS NULL");
            } else {
                identifierValues.add(identifierValue);
                selection.add(identifierName + " = ?");
            }
        }
        // Loads every column of every row in the group, for example with selection "a = ? AND b IS
        // NULL" and args ["5"].
        Cursor duplicates = SqlBriteDatabase.getInstance().query(buildUriFromBuilder(new StringBuilder().append(Constants.getInstance().getContentUrl()), mSchemaTable.tableName), null,
                TextUtils.join(" AND ", selection),
                identifierValues.toArray(new String[identifierValues.size()]),
                null);

        ArrayList<ContentValues> duplicateSets = new ArrayList<>();

        // Rows are copied into ContentValues so that the cursor can be closed before any merging
        // or deleting.
        if (duplicates.moveToFirst()) {
            do {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(duplicates, row);
                duplicateSets.add(row);
            } while (duplicates.moveToNext());
        }

        duplicates.close();

        mergeContentValues(duplicateSets);
    }

    /**
     * Acts only on fields of type "_blob" and changes the left array byte by byte: a left byte
     * equal to noval takes the right byte, and otherwise the larger of the two is kept unless the
     * right byte is noval. With noval 0, left [0,3,5] and right [2,4,0] give [2,4,5].
     */
    private void mergeCombine(SchemaFields field, String columnName, ContentValues firstSet,
                              ContentValues secondSet) {

        if ("_blob".equals(field.type)) {
            byte[] leftValue = (byte[]) firstSet.get(columnName);
            byte[] rightValue = (byte[]) secondSet.get(columnName);

            // A missing right blob, or one of a different length, leaves the left value unchanged.
            if (rightValue == null || leftValue.length != rightValue.length) {
                return;
            }

            for (int i = 0; i < leftValue.length; ++i) {
                if (leftValue[i] == field.noval) {
                    leftValue[i] = rightValue[i];
                } else if (rightValue[i] != field.noval) {
                    // Java bytes are signed, so a byte such as 0x80 compares as -128 here.
                    leftValue[i] = (byte) Math.max(leftValue[i], rightValue[i]);
                }
            }

            firstSet.put(columnName, leftValue);
        }
    }

    private void mergeContentValues(ArrayList<ContentValues> duplicateSets) {
        // After sorting, a row that is known remotely ends up at index 0 and survives, if the
        // group has such a row.
        sort(duplicateSets);

        // Each pass folds index 1 into index 0 and deletes index 1, so a group of three rows takes
        // two passes.
        while (duplicateSets.size() > 1) {
            ContentValues left = duplicateSets.get(0);
            ContentValues right = duplicateSets.get(1);

            mergeSets(left, right);
            removeSet(1, duplicateSets);
        }

        // Groups come from COUNT(*) > 1, so at least one row is expected here.
        ContentValues leftOver = duplicateSets.get(0);
        // Flags the merged survivor so that its combined values are marked for a remote update.
        leftOver.put("remote_needs_update", true);

        Uri updateUri = buildUriFromBuilder(new StringBuilder().append(BeltavioContent.CONTENT_URI).append("/"), mSchemaTable.tableName);
        SqlBriteDatabase.getInstance().update(updateUri, leftOver, "_id=?",
                new String[]{String.valueOf(leftOver.getAsLong("_id"))});
    }

    /**
     * Walks the columns of the first row and skips any column with no schema field, no merge
     * strategy or a null value. REPLACE copies the second row's value when that value is non-null
     * and otherwise only logs. COMBINE delegates to mergeCombine. The first row is changed in
     * place and also returned.
     */
    private ContentValues mergeSets(ContentValues firstSet, ContentValues secondSet) {

        for (Map.Entry<String, Object> entry : firstSet.valueSet()) {

            SchemaFields field = mSchemaTable.getField(entry.getKey());
            if (field == null || field.mergeStrategy == null || !firstSet.containsKey(entry.getKey()) || entry.getValue() == null) {
                continue;
            }

            switch (field.mergeStrategy) {
                case REPLACE:
                    if (secondSet.get(entry.getKey()) != null) {
                        // The value is stored through toString, so a numeric value is written back
                        // as text.
                        firstSet.put(entry.getKey(), secondSet.get(entry.getKey()).toString());
                    } else {
                        SLog.i(startBuilder("No value for key:").append(entry.getKey()).toString());
                    }
                    break;
                case COMBINE:
                    mergeCombine(field, entry.getKey(), firstSet, secondSet);
                    break;

            }
        }

        return firstSet;
    }

    /**
     * The row is deleted locally by its _id before it is dropped from the list.
     */
    private void removeSet(int index, ArrayList<ContentValues> duplicateSets) {
        ContentValues removeSet = duplicateSets.get(index);
        SyncDbAccess.getInstance().deleteLocalObject(mSchemaTable.tableName, removeSet.getAsLong("_id")).value();
        duplicateSets.remove(index);
    }

    /**
     * Rows with a null _remoteId sort after those that have one, and two rows that both have one
     * compare equal. Because Collections.sort is stable, such rows keep their query order.
     */
    private void sort(ArrayList<ContentValues> duplicateSets) {
        Collections.sort(duplicateSets, (first, second) -> {
            Object firstRId = first.get("_remoteId");
            Object secondRId = second.get("_remoteId");

            if (firstRId == secondRId) {
                return 0;

            } else if (firstRId == null) {
                return 1;

            } else if (secondRId == null) {
                return -1;
            }
            return 0;
        });
    }

    /**
     * The timing start is taken when sync is called, not when the observable is subscribed.
     */
    public static Observable<Either<Unit>> sync(ProgressUpdate progressUpdate) {
        long start = System.currentTimeMillis();

        return Observable.<Either<Unit>>create(emitter -> {
            // Each table that passes filterTables gets a new instance, whose constructor performs
            // the deduplication; the instance itself is not kept.
            SyncRxUtils.getSyncSchemaTables()
                    .filter(SyncDuplicatesRx::filterTables)
                    .forEach(SyncDuplicatesRx::new);

            progressUpdate.add("sync_duplicates");
            SyncStatistics.sendSubSyncStatistic(new SyncStatistics.SubSyncStatistic("SyncDuplicates", start));

            // The observable emits no items; it only completes, and any exception thrown in create
            // reaches subscribers as onError.
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }
}
