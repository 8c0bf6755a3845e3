/*
 * RxJava consumer that does nothing with any value it receives.
 */
package obfuscated;

import io.reactivex.functions.Consumer;

public final class UnitConsumer implements Consumer {
    public static final UnitConsumer INSTANCE = new UnitConsumer();

    private UnitConsumer() {
    }

    public final void accept(Object obj) {
    }
}
