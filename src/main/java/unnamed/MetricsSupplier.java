/*
 * Returns a display measurement from the wrapped DisplayMetrics each time invoke is called, with
 * kind choosing which one.
 */
package unnamed;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import android.util.DisplayMetrics;

public final class MetricsSupplier implements Function0 {
    public final int kind;
    public final DisplayMetrics metrics;

    public MetricsSupplier(DisplayMetrics displayMetrics, int i) {
        this.kind = i;
        this.metrics = displayMetrics;
    }

    @Override 
    public final Object invoke() {
        DisplayMetrics displayMetrics = this.metrics;
        // Kinds 0 and 2 give a Pair built from width then height in pixels. Kind 1 and every other
        // value give densityDpi.
        switch (this.kind) {
            case 0:
                return new Pair(Integer.valueOf(displayMetrics.widthPixels), Integer.valueOf(displayMetrics.heightPixels));
            case 1:
                return Integer.valueOf(displayMetrics.densityDpi);
            case 2:
                return new Pair(Integer.valueOf(displayMetrics.widthPixels), Integer.valueOf(displayMetrics.heightPixels));
            default:
                return Integer.valueOf(displayMetrics.densityDpi);
        }
    }
}
