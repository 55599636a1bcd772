/*
 * One path step that appends an arc of the oval bounded by left, top, right and bottom. The start
 * and sweep angles are set after construction.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * This class defines an arc shape
 */
public final class ArcPathShape extends PathStep {
    public static final RectF TEMP_RECT = new RectF();
    public final float bottom;
    public final float left;
    public final float right;
    public float sweepAngle;
    public float startAngle;
    public final float top;

    public ArcPathShape(final float left, final float top, final float right, final float bottom) {
        super();
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
    @Override
    public final void addToPath(final Matrix matrix, final Path path) {
        // Inverts the given matrix into the inherited matrix, maps the path back into local space
        // and adds the arc there, then maps the path forward again. With forceMoveTo false, the
        // arc is joined to the current point by a line.
        final Matrix inverse = this.matrix;
        matrix.invert(inverse);
        path.transform(inverse);
        ArcPathShape.TEMP_RECT.set(this.left, this.top, this.right, this.bottom);
        path.arcTo(ArcPathShape.TEMP_RECT, this.startAngle, this.sweepAngle, false);
        path.transform(matrix);
    }
}
