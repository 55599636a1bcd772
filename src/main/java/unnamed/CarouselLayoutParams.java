/*
 * Layout params that add two per-child fields; the four constructors only forward their argument
 * to RecyclerLayoutParams.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class CarouselLayoutParams extends RecyclerLayoutParams {
    /**
     * Starts at -1, a value no list index takes, until it is assigned.
     */
    public int anchorIndex = -1;
    public int order = 0;

    public CarouselLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public CarouselLayoutParams(int width, int height) {
        super(width, height);
    }

    public CarouselLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public CarouselLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }

}
