package com.beltavio.android.utils.stream;

import com.annimon.stream.function.Predicate;

/**
 * Version of Stream.skip which only counts the elements which pass the predicate. Useful when combined with filter
 *
 * @param <T> type of the values
 */
public class SkipPredicate<T> implements Predicate<T> {

    public final int mSkip;
    public final Predicate<T> mPredicate;
    public int mCount = 0;

    public SkipPredicate(int skip, Predicate<T> predicate) {
        mSkip = skip;
        mPredicate = predicate;
    }

    @Override
    public boolean test(T o) {
        // Only matches advance the count. It never resets, so use one instance per pass.
        if (mPredicate.test(o)) {
            mCount += 1;
        }
        // With skip 2, this returns false until the third match, then true for every element.
        return mCount > mSkip;
    }
}
