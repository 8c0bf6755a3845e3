/*
 * Stream function that maps each CreateLocalRelation to its remoteId field, shared as a single
 * stateless instance.
 */
package obfuscated;

import com.annimon.stream.function.Function;
import com.beltavio.android.commons.network.graph.data.relation.CreateLocalRelation;

public final class RemoteIdGetter implements Function<CreateLocalRelation, String> {
    public static final RemoteIdGetter INSTANCE = new RemoteIdGetter();

    private RemoteIdGetter() {
    }

    public final String apply(CreateLocalRelation obj) {
        return obj.remoteId;
    }
}
