/*
 * Insets implementation built on the platform's consumed insets; its d does nothing.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public final class ConsumedInsetsCompat extends n73 {
    public static final r73 CONSUMED_INSETS = r73.g(null, WindowInsets.CONSUMED);

    public ConsumedInsetsCompat(r73 compat, WindowInsets insets) {
        super(compat, insets);
    }

    @Override
    public final void d(View v) {
    }

    @Override
    public z61 f(int typeMask) {
        // Maps the type mask through q73.a and wraps the platform insets for it.
        return z61.c(this.c.getInsets(q73.a(typeMask)));
    }
}
