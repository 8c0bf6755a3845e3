/*
 * Stream function that maps each SchemaFields entry to its tableField value, shared as one
 * stateless instance.
 */
package obfuscated;

import com.annimon.stream.function.Function;
import com.beltavio.android.commons.network.metadata.SchemaFields;

public final class SchemaTableFieldGetter implements Function<SchemaFields, String> {
    public static final SchemaTableFieldGetter INSTANCE = new SchemaTableFieldGetter();

    private SchemaTableFieldGetter() {
    }

    public final String apply(SchemaFields obj) {
        return obj.tableField;
    }
}
