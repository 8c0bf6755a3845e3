/*
 * RxJava consumer that does nothing, so any error handed to it is dropped.
 */
package obfuscated;

import io.reactivex.functions.Consumer;

public final class ThrowableIgnorer implements Consumer {
    public static final ThrowableIgnorer INSTANCE = new ThrowableIgnorer();

    private ThrowableIgnorer() {
    }

    public final void accept(Object obj) {
    }
}
