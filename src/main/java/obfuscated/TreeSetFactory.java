/*
 * Stream function that ignores its argument and returns a new empty TreeSet on each call.
 */
package obfuscated;

import com.annimon.stream.function.Function;

import java.util.TreeSet;

public final class TreeSetFactory implements Function {
    public static final TreeSetFactory INSTANCE = new TreeSetFactory();

    private TreeSetFactory() {
    }

    public final Object apply(Object obj) {
        return new TreeSet();
    }
}
