/*
 * Stream function that returns its argument cast to LinkedList. As ReverseCollector's finisher, it
 * hands back the accumulated list itself.
 */
package obfuscated;

import com.annimon.stream.function.Function;

import java.util.LinkedList;

public final class LinkedListCast implements Function {
    public static final LinkedListCast INSTANCE = new LinkedListCast();

    private LinkedListCast() {
    }

    public final Object apply(Object obj) {
        return (LinkedList) obj;
    }
}
