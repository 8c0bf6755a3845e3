/*
 * Collector that maps every element into a list but yields an empty list if any element fails the
 * predicate. A null predicate accepts every element.
 */
package com.beltavio.android.utils.stream;

import com.annimon.stream.Collector;
import com.annimon.stream.function.BiConsumer;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.Predicate;
import com.annimon.stream.function.Supplier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AllMatchCollector {
    public static <T, A> Collector<T, List<A>, List<A>> toList(final Predicate<T> _predicate, final Function<T, A> _function) {
        return new Collector<T, List<A>, List<A>>() {

            // Set by the accumulator at the first failing element. The flag lives on the collector
            // object, not the list, so it stays set for any later use of that same collector.
            public boolean invalidPredicate;

            @Override
            public Supplier<List<A>> supplier() {
                return ArrayList::new;
            }

            @Override
            public BiConsumer<List<A>, T> accumulator() {
                return (list, o) -> {
                    if (_predicate != null && !_predicate.test(o)) {
                        invalidPredicate = true;
                    } else {
                        list.add(_function.apply(o));
                    }
                };
            }



            @Override
            public Function<List<A>, List<A>> finisher() {
                // Example: with predicate x > 0 and map x * 2, [1, 2] becomes [2, 4]. With [1, -1,
                // 2] the flag is set and the result is an empty list.
                return list -> invalidPredicate ?  Collections.emptyList() : list;
            }
        };

    }

    public static <T> Collector<T, List<T>, List<T>> toList(final Predicate<T> predicate) {
        // Identity mapping, so elements are kept as they are.
        return toList(predicate, t -> t);
    }
}
