/*
 * RxJava consumer that logs a fixed shares-loading error message and ignores its input.
 */
package obfuscated;

import com.beltavio.android.network.log.SLog;

import io.reactivex.functions.Consumer;

public final class SharesErrorLogger implements Consumer {
    public static final SharesErrorLogger INSTANCE = new SharesErrorLogger();

    private SharesErrorLogger() {
    }

    public final void accept(Object obj) {
        SLog.e("Error loading shares");
    }
}
