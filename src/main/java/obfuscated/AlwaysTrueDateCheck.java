/*
 * Date check that accepts every time value. Placed last in the default category map, it catches
 * items that no earlier check matched.
 */
package obfuscated;

import com.beltavio.android.utils.time.DateCategorizer;

public final class  AlwaysTrueDateCheck implements DateCategorizer.DateCategoryCheck {
    public static final  AlwaysTrueDateCheck INSTANCE = new  AlwaysTrueDateCheck();

    private AlwaysTrueDateCheck() {
    }

    public final boolean check(long date) {
        return true;
    }
}
