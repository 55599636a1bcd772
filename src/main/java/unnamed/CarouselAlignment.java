/*
 * Holds an alignment mode and, when built from a manager, the orientation and
 * CarouselLayoutManager it was derived from.
 */
package unnamed;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselAlignment {
    public final int mode;
    public int orientation;
    public CarouselLayoutManager manager;

    public CarouselAlignment(CarouselLayoutManager manager, int orientation) {
        // Orientation 1 gives mode 0; any other orientation gives mode 1.
        this(orientation == 1 ? 0 : 1);
        this.orientation = orientation;
        this.manager = manager;
    }

    public CarouselAlignment(int mode) {
        this.mode = mode;
    }

}
