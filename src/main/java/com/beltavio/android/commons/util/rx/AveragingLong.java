/*
 * Averages Long values: each add grows a double running sum and a count, and getResult divides the
 * sum by the count.
 */
package com.beltavio.android.commons.util.rx;

public class AveragingLong implements LongCollector.LongStatBuilder<Double> {

    public static AveragingLong getBuilder(){
        return new AveragingLong();
    }

    public static LongCollector<Double> getCollector(){
        return new LongCollector<>(new AveragingLong());
    }

    public Double mSum = Double.valueOf(0.0);

    public long numberOfValues;

    @Override
    public void add(Long value) {
        mSum += value;
        numberOfValues += 1;
    }

    @Override
    public Double getResult() {
        // With no values added this is 0.0 / 0, which gives NaN. After adding 2 and 5 it is 7.0 /
        // 2 = 3.5.
        return mSum / numberOfValues;
    }
}
