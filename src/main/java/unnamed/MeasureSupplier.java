/*
 * Supplier that builds a rounded-rectangle drawable outlined in one colour of a DrawableStyle (the
 * extreme-dark action button). The constructor's argument order picks the mode: (float, style,
 * ...) gives mode 0 with 0 as the fill, and (style, float, ...) gives mode 1 with the style's tile. Both pass
 * scale, colorAt(index) and 2 dp converted to pixels for the given context to
 * HomeUiHelper.strokedRoundRect.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import android.content.Context;


public final class MeasureSupplier implements Function0 {
    public final int mode;
    public final int index;
    public final Context context;
    public final float scale;
    public final DrawableStyle source;

    public MeasureSupplier(float f, DrawableStyle drawableStyle, int i, Context context) {
        this.mode = 0;
        this.scale = f;
        this.source = drawableStyle;
        this.index = i;
        this.context = context;
    }

    @Override // unnamed.Supplier
    public final Object invoke() {
        // Only modes 0 and 1 are set by the constructors, so the default branch always means mode
        // 1.
        switch (this.mode) {
            case 0:
                return HomeUiHelper.strokedRoundRect(0, this.scale, this.source.colorAt(this.index), HomeUiHelper.dpToPx(this.context, 2));
            default:
                return HomeUiHelper.strokedRoundRect(this.source.tile, this.scale, this.source.colorAt(this.index), HomeUiHelper.dpToPx(this.context, 2));
        }
    }

    public MeasureSupplier(DrawableStyle drawableStyle, float f, int i, Context context) {
        this.mode = 1;
        this.source = drawableStyle;
        this.scale = f;
        this.index = i;
        this.context = context;
    }
}
