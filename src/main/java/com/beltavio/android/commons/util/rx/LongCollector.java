/*
 * Adapts a LongStatBuilder to the annimon stream Collector contract. The supplier hands out the
 * builder given to the constructor, the accumulator feeds each Long to its add, and the finisher
 * returns its getResult.
 */
package com.beltavio.android.commons.util.rx;

import com.annimon.stream.Collector;
import com.annimon.stream.function.BiConsumer;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.Supplier;

public class  LongCollector<T> implements Collector<Long, LongCollector.LongStatBuilder<T>, T> {

    public final LongStatBuilder<T> mLongStatBuilder;

    public LongCollector(LongStatBuilder<T> longStatBuilder) {
        this.mLongStatBuilder = longStatBuilder;
    }

    @Override
    public Supplier<LongStatBuilder<T>> supplier() {
        // No new builder is made here, so every collection run with this collector adds into the
        // same instance.
        return () -> mLongStatBuilder;
    }

    @Override
    public BiConsumer<LongStatBuilder<T>, Long> accumulator() {
        return LongStatBuilder::add;
    }

    @Override
    public Function<LongStatBuilder<T>, T> finisher() {
        return LongStatBuilder::getResult;
    }

    public interface LongStatBuilder<T>{

        void add(Long item);

        T getResult();

    }

}
