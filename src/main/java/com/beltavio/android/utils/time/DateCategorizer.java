/*
 * Groups a list's items into date categories so a header item can be inserted before each
 * category's first item. The constructor checks every item's time against the category checks in
 * map order, where the first match wins. It then stores in resultMap the smallest matching index
 * of each category. insertDates later puts headers into the caller's own list at those indices.
 */
package com.beltavio.android.utils.time;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import obfuscated.AlwaysTrueDateCheck;
import obfuscated.StringCast;
import obfuscated.TreeSetFactory;

/**
 * Categorizes a list by date using categories like "Today", "This week"
 */
public class DateCategorizer<T> {

    public static final String TODAY = "today";
    public static final String THIS_WEEK = "this_week";
    public static final String THIS_MONTH = "this_month";
    public static final String THIS_YEAR = "this_year";
    public static final String OLDER = "older";
    public LinkedHashMap<String,DateCategoryCheck> mDateMap = new LinkedHashMap<>();
    /**
     * Maps category name to the smallest list index in that category, in category order. Only
     * categories that have items appear. Indices refer to the list as it was at construction.
     */
    public LinkedHashMap<String,Integer> resultMap = new LinkedHashMap<>();
    public final GetDate<T> mGetDate;
    public final List<T> mList;

    public DateCategorizer(@NonNull List<T> list, @NonNull GetDate<T> getDate) {
        this(list, getDate, null);
    }

    public DateCategorizer(@NonNull List<T> list, @NonNull GetDate<T> getDate, @Nullable LinkedHashMap<String, DateCategoryCheck> dateCategoryChecks) {
        mList = list;
        mDateMap = dateCategoryChecks == null ? getDefaultMap() : dateCategoryChecks;
        mGetDate = getDate;
        calculateResultMap();
    }

    public static <T> DateCategorizer<T> create(@NonNull List<T> list, @NonNull GetDate<T> getDate) {
        return new DateCategorizer<>(list, getDate);
    }

    public static <T> DateCategorizer<T> create(@NonNull List<T> list, @NonNull GetDate<T> getDate, @NonNull LinkedHashMap<String, DateCategoryCheck> dateCategoryChecks) {
        return new DateCategorizer<>(list, getDate, dateCategoryChecks);
    }

    /**
     * All checks share one now, taken at call time. TODAY comes before THIS_WEEK, so today's items
     * never fall into the wider categories, and OLDER takes everything left.
     */
    public static LinkedHashMap<String, DateCategoryCheck> getDefaultMap() {
        LinkedHashMap<String, DateCategoryCheck> dateChecks = new LinkedHashMap<>();
        long now = System.currentTimeMillis();
        dateChecks.put(TODAY, then -> DateUtils.isCurrentDay(now, then));
        dateChecks.put(THIS_WEEK, then -> DateUtils.isCurrentWeek(now, then));
        dateChecks.put(THIS_MONTH, then -> DateUtils.isCurrentMonth(now, then));
        dateChecks.put(THIS_YEAR, then -> DateUtils.isCurrentYear(now, then));
        dateChecks.put(OLDER, AlwaysTrueDateCheck.INSTANCE);
        return dateChecks;
    }

    public Map<String, Integer> getResultMap() {
        return resultMap;
    }

    public interface Insert<T> {
        @Nullable
        T insert(String tag);
    }

    public interface GetDate<T> {
        long getDate(T t);
    }

    public interface DateCategoryCheck {
        boolean check(long then);
    }

    private void calculateResultMap() {
        // Creates one empty TreeSet per category, in the same key order. The LinkedHashMap cast
        // holds because LinkedHashMap::new supplies the map.
        LinkedHashMap<String, TreeSet<Integer>> dateSectionMap = (LinkedHashMap<String, TreeSet<Integer>>) Stream.of(mDateMap.keySet())
                .collect(Collectors.toMap(StringCast.INSTANCE, TreeSetFactory.INSTANCE, LinkedHashMap::new));

        Stream.range(0, mList.size()).forEach(index -> {
            T t = mList.get(index);
            long time = mGetDate.getDate(t);
            // An item that matches no check, which can happen with a custom map that has no
            // catch-all, is left out of every category.
            Stream.of(mDateMap.entrySet())
                    .filter(entry -> entry.getValue().check(time))
                    .findFirst()
                    .ifPresent((entry) -> dateSectionMap.get(entry.getKey()).add(index));
        });

        Stream.of(dateSectionMap.entrySet())
                .filter(entry -> !entry.getValue().isEmpty())
                .forEach(entry -> resultMap.put(entry.getKey(), entry.getValue().first()));
    }

    public void insertDates(Insert<T> insert) {
        int inserted = 0;
        // Sorted by index because category order need not match list order, and the offset below
        // assumes ascending positions.
        for (Map.Entry<String, Integer> entry : Stream.of(resultMap.entrySet())
                .sorted((a, b) -> Integer.compare(a.getValue(), b.getValue()))
                .collect(Collectors.toList())) {
            T t = insert.insert(entry.getKey());
            if (t != null) {
                // Each earlier insert shifts later positions by one, so 0, 2, 3 become 0, 3, 5. A
                // null from insert skips that category without shifting. mList must support add.
                mList.add(entry.getValue() + inserted, t);
                inserted++;
            }
        }
    }


}
