/*
 * Holds one weight history record for a parent and stores its measurements as a JSON string of
 * [time, weight] pairs in data. It rebuilds WeightEntry objects from that string on every read.
 * getSortedWeightEntries is the only parser, and the current-weight, min/max, by-date and removal
 * methods all go through it. setWeightEntriesAndSort is the only method that writes data back.
 * Parcelling carries the id, parent id, value, interval bounds and data, but not parentType,
 * mValidValues or the min/max fields.
 */
package com.beltavio.android.commons.data.models.pet;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.beltavio.android.etil.annotations.EtilField;
import com.beltavio.android.etil.annotations.EtilTable;
import com.beltavio.android.network.log.SLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@EtilTable("weight_activity_history")
public class WeightModel implements Parcelable {

    public static final Parcelable.Creator<WeightModel> CREATOR = new Parcelable.Creator<WeightModel>()
    {
        public WeightModel createFromParcel(final Parcel in)
        {
            return new WeightModel(in);
        }

        public WeightModel[] newArray(final int size)
        {
            return new WeightModel[ size ];
        }
    };

    @EtilField("_id")
    public long mLocalId;

    @EtilField("parentid")
    public long parentid;

    @EtilField("parenttype")
    public String parentType = "pet";

    @EtilField("value")
    public long value;

    @EtilField("interval_start")
    public long interval_start; // Start of the activity interval.

    @EtilField("interval_end")
    public long interval_end; // End of the activity interval.

    @EtilField("data")
    public String data; // JSON array of [time, weight] pairs

    /**
     * While false, every getMaxWeight or getMinWeight call rescans data. setWeightEntriesAndSort
     * sets it back to false.
     */
    public boolean mValidValues = false;

    /**
     * Filled by calculateMinMax, so it is null until one of the min/max getters runs. It is a (0,
     * -1) placeholder when there are no entries.
     */
    public WeightEntry mMinWeight;
    public WeightEntry mMaxWeight;

    public WeightModel()
    {
    }

    /**
     * Must read in the exact order writeToParcel writes, or every later value shifts. parentType
     * keeps its "pet" initializer.
     */
    private WeightModel(Parcel in)
    {
        mLocalId = in.readLong();
        parentid = in.readLong();
        value = in.readLong();
        interval_start = in.readLong();
        interval_end = in.readLong();
        data = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(mLocalId);
        dest.writeLong(parentid);
        dest.writeLong(value);
        dest.writeLong(interval_start);
        dest.writeLong(interval_end);
        dest.writeString(data);
    }

    /**
     * Uses weight -1 as an unset marker and scans in time order. Comparisons are strict, so ties
     * keep the earliest entry. For example, weights 5, 8, 8, 3 at times 1 to 4 give the max at
     * time 2 and the min at time 4.
     */
    private void calculateMinMax()
    {
        mMinWeight = new WeightEntry(0 , -1);
        mMaxWeight = new WeightEntry(0 , -1);

        final ArrayList<WeightEntry> sortedEntries = getSortedWeightEntries();

        for(WeightEntry entry:sortedEntries){
            if (mMaxWeight.weight == -1){
                mMaxWeight = entry;
            } else if (mMaxWeight.weight < entry.weight) {
                mMaxWeight = entry;
            }

            if (mMinWeight.weight == -1){
                mMinWeight = entry;
            } else if (mMinWeight.weight > entry.weight) {
                mMinWeight = entry;
            }
        }
    }

    /**
     * Because the list is sorted, the last entry has the latest time. Returns 0 when there are no
     * entries.
     */
    public long getCurrentWeight()
    {
        final ArrayList<WeightEntry> sortedEntries = getSortedWeightEntries();

        if(sortedEntries.size() == 0){
            return 0;
        }

        return sortedEntries.get(sortedEntries.size()-1).weight;
    }

    public WeightEntry getMaxWeight() {
        if (!mValidValues){
            calculateMinMax(); // Recalculating values
        }

        return mMaxWeight;
    }

    public WeightEntry getMinWeight(){
        if (!mValidValues){
            calculateMinMax(); // Recalculating values
        }

        return mMinWeight;
    }

    /**
     * Parses data afresh on each call and returns a new list sorted ascending by time. Parsing
     * stops at the first element that is not exactly two numbers and keeps only the pairs before
     * it. An empty string or a JSON null gives an empty list.
     */
    @NonNull
    public ArrayList<WeightEntry> getSortedWeightEntries()
    {
        if (TextUtils.isEmpty(data)) {
            return new ArrayList<>();
        }

        final WeightEntries weightEntries = new Gson().fromJson(data, WeightEntries.class);

        if (weightEntries == null) {
            return new ArrayList<>();
        }

        final ArrayList<WeightEntry> result = new ArrayList<>();

        for (final long[] weightEntry : weightEntries) {
            if (weightEntry.length != 2) {
                SLog.w("Invalid weight array.");
                break;
            }

            result.add(new WeightEntry(weightEntry[0], weightEntry[1]));
        }

        Collections.sort(result, new DateComperator());

        return result;
    }

    /**
     * Walks back from the latest entry and returns the first one strictly before date. With
     * entries at 100 and 200, a date of 200 returns the entry at 100. If no entry qualifies, it
     * returns a new entry at date with weight 0.
     */
    public WeightEntry getWeightForDate(long date) {
        final ArrayList<WeightEntry> sortedEntries = getSortedWeightEntries();
        for (int i = sortedEntries.size() -1; i >= 0; i--){
            if (sortedEntries.get(i).time < date){
                return sortedEntries.get(i);
            }
        }
        return new WeightEntry(date, 0);
    }

    /**
     * position indexes the time-sorted list, not the raw order in data. An out-of-range position
     * is logged and leaves data unchanged.
     */
    public void removeWeightAt(int position)
    {
        ArrayList<WeightEntry> sortedArray = getSortedWeightEntries();
        if (position > sortedArray.size() - 1 || position < 0){
            SLog.e("Invalid position to delete");
            return ;
        }
        sortedArray.remove(position);
        setWeightEntriesAndSort(sortedArray);
    }

    /**
     * Sorts the caller's list in place, then rewrites data as nested arrays, for example
     * [[100,5],[200,8]]. A null list only clears mValidValues and keeps data.
     */
    public void setWeightEntriesAndSort(ArrayList<WeightEntry> entries)
    {
        mValidValues = false; // Reset, new values are set
        if (entries == null)
        {
            return;
        }
        Collections.sort(entries, new DateComperator());
        final WeightEntries weightEntries = new WeightEntries();

        for (final WeightEntry wEntry : entries)
        {
            weightEntries.add(new long[] { wEntry.time, wEntry.weight });
        }

        this.data = new Gson().toJson(weightEntries);
    }

    /**
     * As an inner class, each instance is tied to a WeightModel. Long.compare avoids the overflow
     * that subtracting large timestamps could cause.
     */
    public class DateComperator implements Comparator<WeightEntry> {

        @Override
        public int compare(WeightEntry o1, WeightEntry o2) {
            return Long.compare(o1.time, o2.time);
        }
    }

    public static class WeightEntry {

        public long time;
        public long weight;

        public WeightEntry(long time, long weight) {
            this.time = time;
            this.weight = weight;
        }
    }

    /**
     * This concrete subclass lets Gson take the element type long[] from the class itself.
     */
    public static class WeightEntries extends ArrayList<long[]> {
    }
}
