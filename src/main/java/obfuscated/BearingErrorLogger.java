/*
 * RxJava consumer that logs one fixed bearing interval error message through SLog and ignores the
 * value it receives.
 */
package obfuscated;

import com.beltavio.android.network.log.SLog;

import io.reactivex.functions.Consumer;

public final class BearingErrorLogger implements Consumer {
    public static final BearingErrorLogger INSTANCE = new BearingErrorLogger();

    private BearingErrorLogger() {
    }

    public final void accept(Object obj) {
        SLog.e("Error during interval observable in BearingFlowable");
    }
}
