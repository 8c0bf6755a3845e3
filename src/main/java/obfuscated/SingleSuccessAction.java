/*
 * RxJava action that signals success on the captured SingleEmitter with kotlin Unit, so the Single
 * ends with Unit as its value.
 */
package obfuscated;

import io.reactivex.SingleEmitter;
import io.reactivex.functions.Action;

import kotlin.Unit;

public final class SingleSuccessAction implements Action {
    private final SingleEmitter detailEmitter;

    public SingleSuccessAction(SingleEmitter singleEmitter) {
        this.detailEmitter = singleEmitter;
    }

    public final void run() {
        this.detailEmitter.onSuccess(Unit.INSTANCE);
    }
}
