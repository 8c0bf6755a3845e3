/*
 * Kotlin Function0 that returns, on every call, the same ContentValues object it was constructed
 * with.
 */
package obfuscated;

import android.content.ContentValues;

import kotlin.jvm.functions.Function0;

public final class ContentValuesSupplier implements Function0 {
    private final ContentValues values;

    public ContentValuesSupplier(ContentValues contentValues) {
        this.values = contentValues;
    }

    public final Object invoke() {
        return this.values;
    }
}
