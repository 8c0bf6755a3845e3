package obfuscated;

import com.annimon.stream.function.Predicate;
import com.beltavio.android.commons.network.metadata.SchemaFields;

public final class IsReferencePredicate implements Predicate {
    public static final IsReferencePredicate INSTANCE = new IsReferencePredicate();

    private IsReferencePredicate() {
    }

    /**
     * Accepts SchemaFields whose isReference flag is set. Other argument types fail the cast.
     */
    public final boolean test(Object obj) {
        return ((SchemaFields) obj).isReference;
    }
}
