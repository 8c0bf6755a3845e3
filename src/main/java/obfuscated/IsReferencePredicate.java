/*
 * Stream predicate that accepts a SchemaFields entry only when its isReference flag is true.
 */
package obfuscated;

import com.annimon.stream.function.Predicate;
import com.beltavio.android.commons.network.metadata.SchemaFields;

public final class IsReferencePredicate implements Predicate<SchemaFields> {
    public static final IsReferencePredicate INSTANCE = new IsReferencePredicate();

    private IsReferencePredicate() {
    }

    public final boolean test(SchemaFields obj) {
        return obj.isReference;
    }
}
