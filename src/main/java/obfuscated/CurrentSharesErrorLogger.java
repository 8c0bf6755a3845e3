/*
 * RxJava consumer that logs a fixed current-shares loading error message through SLog and ignores
 * the value it receives.
 */
package obfuscated;

import com.beltavio.android.network.log.SLog;

import io.reactivex.functions.Consumer;

public final class CurrentSharesErrorLogger implements Consumer {
    public static final CurrentSharesErrorLogger INSTANCE = new CurrentSharesErrorLogger();

    private CurrentSharesErrorLogger() {
    }

    public final void accept(Object obj) {
        SLog.e("Error loading current shares.");
    }
}
