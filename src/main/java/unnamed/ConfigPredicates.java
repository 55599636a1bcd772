/*
 * Two shared one-argument functions chosen by predicate: 0 narrows a k70 to q70 or returns null,
 * and any other value tests for night mode.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import android.content.res.Resources;

public final class ConfigPredicates extends ea1 implements Function1 {
    public static final ConfigPredicates CAST_FILTER_DISPATCHER = new ConfigPredicates(0);
    public static final ConfigPredicates IS_NIGHT_MODE_RESOURCES = new ConfigPredicates(1);
    public final int predicate;

    public ConfigPredicates(int kind) {
        super(1);
        this.predicate = kind;
    }

    @Override
    public final Object invoke(Object input) {
        switch (predicate) {
            case 0:
                k70 element = (k70) input;
                return element instanceof q70 ? (q70) element : null;
            default:
                Resources res = (Resources) input;
                res.getClass();
                // 48 and 32 are Configuration.UI_MODE_NIGHT_MASK and UI_MODE_NIGHT_YES, so only an
                // explicit night setting returns true.
                return (res.getConfiguration().uiMode & 48) == 32;
        }
    }
}
