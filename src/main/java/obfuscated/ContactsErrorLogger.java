/*
 * RxJava consumer that logs a fixed contacts-loading error message through SLog and ignores the
 * value it receives.
 */
package obfuscated;

import com.beltavio.android.network.log.SLog;

import io.reactivex.functions.Consumer;

public final class ContactsErrorLogger implements Consumer {
    public static final ContactsErrorLogger INSTANCE = new ContactsErrorLogger();

    private ContactsErrorLogger() {
    }

    public final void accept(Object obj) {
        SLog.e("Error loading contacts");
    }
}
