/*
 * RxJava six-argument function that builds SharedPrefHelperBase.CutOffParams from its inputs. It
 * casts them in order to Integer, Long, Integer, Integer, Long, Long, and an argument of another
 * type throws ClassCastException.
 */
package obfuscated;

import com.beltavio.android.commons.util.SharedPrefHelperBase;

import io.reactivex.functions.Function6;

public final class CutOffParamsFactory implements Function6 {
    public static final CutOffParamsFactory INSTANCE = new CutOffParamsFactory();

    private CutOffParamsFactory() {
    }

    public final Object apply(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth) {
        return new SharedPrefHelperBase.CutOffParams((Integer) first, (Long) second, (Integer) third, (Integer) fourth, (Long) fifth, (Long) sixth);
    }
}
