/*
 * Stream function that maps each SchemaFields entry to its key field, shared as one stateless
 * instance.
 */
package obfuscated;

import com.annimon.stream.function.Function;
import com.beltavio.android.commons.network.metadata.SchemaFields;

public final class SchemaKeyGetter implements Function<SchemaFields, String> {
    public static final SchemaKeyGetter INSTANCE = new SchemaKeyGetter();

    private SchemaKeyGetter() {
    }

    public final String apply(SchemaFields obj) {
        return obj.key;
    }
}
