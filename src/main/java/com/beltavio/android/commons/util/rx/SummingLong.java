/*
 * Sums Long values into a boxed running total that starts at zero, so an empty stream yields 0.
 * getCollector wraps a fresh instance.
 */
package com.beltavio.android.commons.util.rx;

public class SummingLong implements LongCollector.LongStatBuilder<Long> {

    public static SummingLong getBuilder(){
        return new SummingLong();
    }

    public static LongCollector<Long> getCollector(){
        return new LongCollector<>(new SummingLong());
    }

    public Long mSum = Long.valueOf(0L);

    @Override
    public void add(Long item) {
        // This is plain long addition, so it wraps around on overflow. A null item throws on
        // unboxing.
        mSum += item;
    }

    @Override
    public Long getResult() {
        return mSum;
    }
}
