/*
 * Stream function that casts each item to FollowerList.Suggestion and returns its email field.
 */
package obfuscated;

import com.annimon.stream.function.Function;
import com.beltavio.android.gps.features.share.data.FollowerList;

public final class SuggestionEmailGetter implements Function {
    public static final SuggestionEmailGetter INSTANCE = new SuggestionEmailGetter();

    private SuggestionEmailGetter() {
    }

    public final Object apply(Object obj) {
        return ((FollowerList.Suggestion) obj).email;
    }
}
