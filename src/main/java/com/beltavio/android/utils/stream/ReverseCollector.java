/*
 * Collector that gathers stream elements into a LinkedList in reverse order by putting each new
 * element at the front.
 */
package com.beltavio.android.utils.stream;

import com.annimon.stream.Collector;
import com.annimon.stream.function.BiConsumer;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.Supplier;

import java.util.LinkedList;

import obfuscated.LinkedListCast;

public class ReverseCollector {
    public static <T> Collector<T, LinkedList<T>, LinkedList<T>> toList() {
        return new Collector<T, LinkedList<T>, LinkedList<T>>() {

            @Override
            public Supplier<LinkedList<T>> supplier() {
                return LinkedList::new;
            }

            @Override
            public BiConsumer<LinkedList<T>, T> accumulator() {
                // Each addFirst pushes earlier elements back, so a, b, c end up as c, b, a.
                return LinkedList::addFirst;
            }

            @Override
            public Function<LinkedList<T>, LinkedList<T>> finisher() {
                // Returns the accumulated list itself.
                return LinkedListCast.INSTANCE;
            }
        };

    }
}
