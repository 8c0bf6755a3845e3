/*
 * Computes two statistics in one pass over Long values. Every element goes to both wrapped
 * LongStatBuilders, and the finisher pairs their results in an Android Pair. The Y and X type
 * parameters only constrain the constructor arguments; the fields keep them as plain builders.
 */
package com.beltavio.android.commons.util.rx;

import android.util.Pair;

import com.annimon.stream.Collector;
import com.annimon.stream.function.BiConsumer;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.Supplier;

public class PairStatsCollector <Y extends LongCollector.LongStatBuilder<A>, X extends LongCollector.LongStatBuilder<B>, A, B>
        implements Collector<Long, PairStatsCollector.PairCollectorBuilder<A,B>, Pair<A,B>> {

    public LongCollector.LongStatBuilder<A> first;
    public LongCollector.LongStatBuilder<B> second;

    public PairStatsCollector(Y first, X second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public Supplier<PairCollectorBuilder<A, B>> supplier() {
        // Each call makes a new holder, but it wraps the same two builders from the constructor,
        // so their state is shared across holders.
        return () -> new PairCollectorBuilder<>(first, second);
    }

    @Override
    public BiConsumer<PairCollectorBuilder<A, B>, Long> accumulator() {
        return PairCollectorBuilder::add;
    }

    @Override
    public Function<PairCollectorBuilder<A, B>, Pair<A, B>> finisher() {
        return PairCollectorBuilder::getPair;
    }

    public static class PairCollectorBuilder<A,B>{

        public LongCollector.LongStatBuilder<A> first;
        public LongCollector.LongStatBuilder<B> second;

        public PairCollectorBuilder(LongCollector.LongStatBuilder<A> first, LongCollector.LongStatBuilder<B> second) {
            this.first = first;
            this.second = second;
        }

        public void add(Long item){
            first.add(item);
            second.add(item);
        }

        public Pair<A,B> getPair(){
            // For example, with a SummingLong as first and an AveragingLong as second, the values
            // 2 and 4 give the pair (6, 3.0).
            return Pair.create(first.getResult(), second.getResult());
        }

    }
}
