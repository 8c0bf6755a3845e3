/*
 * RxJava consumer that ignores the incoming value and instead passes the stored path string to the
 * wrapped consumer, once per received value.
 */
package obfuscated;

import io.reactivex.functions.Consumer;

public final class ValueForwardingConsumer implements Consumer {
    private final Consumer consumer;
    private final String path;

    public ValueForwardingConsumer(Consumer consumer, String path) {
        this.consumer = consumer;
        this.path = path;
    }

    public final void accept(Object obj) throws Exception {
        this.consumer.accept(this.path);
    }
}
