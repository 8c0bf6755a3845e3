/*
 * RxJava consumer that logs a fixed suggestions-loading error message through SLog and ignores the
 * value it receives.
 */
package obfuscated;

import com.beltavio.android.network.log.SLog;

import io.reactivex.functions.Consumer;

public final class FacebookSuggestionsErrorLogger implements Consumer {
    public static final FacebookSuggestionsErrorLogger INSTANCE = new FacebookSuggestionsErrorLogger();

    private FacebookSuggestionsErrorLogger() {
    }

    public final void accept(Object obj) {
        SLog.e("Error loading facebook suggestions");
    }
}
