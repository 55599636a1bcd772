/*
 * On each invoke, calls HomeUiHelper.strokedRoundRect with a DrawableStyle value, the scale, the
 * style's stroke for the given colour and itemCount (a connecting tile's border). Type 0 passes the
 * style's tile field and any other type its tilePressed field.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class ListSupplier implements Function0 {
    public final int type;
    public final int index;
    public final int itemCount;
    public final float scale;
    public final DrawableStyle style;

    public ListSupplier(DrawableStyle drawableStyle, float scale, int index, int itemCount, int type) {
        this.type = type;
        this.style = drawableStyle;
        this.scale = scale;
        this.index = index;
        this.itemCount = itemCount;
    }

    @Override
    public final Object invoke() {
        int type = this.type;
        int itemCount = this.itemCount;
        int index = this.index;
        float scale = this.scale;
        DrawableStyle drawableStyle = this.style;
        switch (type) {
            case 0:
                return HomeUiHelper.strokedRoundRect(drawableStyle.tile, scale, drawableStyle.colorAt(index), itemCount);
            default:
                return HomeUiHelper.strokedRoundRect(drawableStyle.tilePressed, scale, drawableStyle.colorAt(index), itemCount);
        }
    }
}
