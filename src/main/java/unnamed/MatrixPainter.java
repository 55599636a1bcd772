/*
 * Base for drawing onto a Canvas under a Matrix transform; subclasses implement draw with access
 * to a shared identity matrix and their own matrix.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class MatrixPainter {
    public static final Matrix identityMatrix = new Matrix();
    public final Matrix matrix = new Matrix();

    public abstract void draw(Matrix transform, CanvasRenderer renderer, int value, Canvas canvas);
}
