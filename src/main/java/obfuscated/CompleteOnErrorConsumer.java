/*
 * RxJava consumer that takes a throwable and completes the captured emitter rather than passing
 * the error on, so downstream sees a normal completion.
 */
package obfuscated;

import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Consumer;

public final class CompleteOnErrorConsumer implements Consumer {
    private final ObservableEmitter emitter;

    public CompleteOnErrorConsumer(ObservableEmitter observableEmitter) {
        this.emitter = observableEmitter;
    }

    public final void accept(Object obj) {
        Throwable throwable = (Throwable) obj;
        this.emitter.onComplete();
    }
}
