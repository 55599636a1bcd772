/*
 * The ripple mask that HomeUiHelper.rippleBackground takes for the extreme-dark action button: an
 * opaque rounded rectangle of the button's corner radius, so the ripple stays inside the pill
 * although the button's own drawable is only an outline.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class OptionalDrawableSupplier implements Function0 {
    public final float radius;

    public OptionalDrawableSupplier(float radius) {
        this.radius = radius;
    }

    @Override
    public Object invoke() {
        return HomeUiHelper.roundedRect(-1, radius);
    }
}
