/*
 * Wraps the platform WindowInsets.Builder. Each setter converts its argument with d() and forwards
 * it. build() runs applyPending, wraps the platform result, and then reapplies the stored insets
 * array.
 */
package unnamed;

import android.view.WindowInsets;

public class WindowInsetsBuilderCompat extends WindowInsetsBuilderBase {

    public final WindowInsets.Builder builder;

    public WindowInsetsBuilderCompat() {
        builder = new WindowInsets.Builder();
    }

    public WindowInsetsBuilderCompat(r73 insets) {
        super(insets);
        // When the source has no platform insets, the builder starts empty instead of copying
        // them.
        final WindowInsets platformInsets = insets.f();
        builder = platformInsets != null
                ? new WindowInsets.Builder(platformInsets)
                : new WindowInsets.Builder();
    }

    @Override
    public r73 build() {
        // applyPending must run before builder.build() so that anything it applies is included in
        // the result.
        applyPending();
        r73 result = r73.g(null, builder.build());
        z61[] insets = this.insets;
        result.a.o(insets);
        return result;
    }

    @Override
    public void setMandatorySystemGestureInsets(z61 mandatorySystemGestureInsets) {
        builder.setMandatorySystemGestureInsets(mandatorySystemGestureInsets.d());
    }

    @Override
    public void setStableInsets(z61 stableInsets) {
        builder.setStableInsets(stableInsets.d());
    }

    @Override
    public void setSystemGestureInsets(z61 systemGestureInsets) {
        builder.setSystemGestureInsets(systemGestureInsets.d());
    }

    @Override
    public void setSystemWindowInsets(z61 systemWindowInsets) {
        builder.setSystemWindowInsets(systemWindowInsets.d());
    }

    @Override
    public void setTappableElementInsets(z61 tappableElementInsets) {
        builder.setTappableElementInsets(tappableElementInsets.d());
    }
}
