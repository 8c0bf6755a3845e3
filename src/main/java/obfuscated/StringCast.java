/*
 * Stream function that returns its argument cast to String. DateCategorizer uses it to map
 * category names as keys.
 */
package obfuscated;

import com.annimon.stream.function.Function;

public final class StringCast implements Function {
    public static final StringCast INSTANCE = new StringCast();

    private StringCast() {
    }

    public final Object apply(Object obj) {
        return (String) obj;
    }
}
