/*
 * Gives orientation-neutral edge and space measurements for children of the given layout manager.
 * Orientation 0 reads left and right values, and any other orientation reads top and bottom
 * values, each combined with the matching child margin or padding call. Every child's layout
 * params must be RecyclerLayoutParams, or the cast throws.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public final class RecyclerOrientationHelper {
    public final int orientation;
    public final androidx.recyclerview.widget.e layoutManager;

    public RecyclerOrientationHelper(androidx.recyclerview.widget.e layoutManager, int orientation) {
        this.orientation = orientation;
        this.layoutManager = layoutManager;
    }

    /**
     * The end edge includes the trailing margin: rightMargin is added to B for orientation 0, and
     * bottomMargin to y otherwise.
     */
    public final int getDecoratedEnd(View view) {
        switch (this.orientation) {
            case 0:
                ViewGroup.MarginLayoutParams marginLayoutParams = (RecyclerLayoutParams) view.getLayoutParams();
                return androidx.recyclerview.widget.e.B(view) + marginLayoutParams.rightMargin;
            default:
                ViewGroup.MarginLayoutParams marginLayoutParams2 = (RecyclerLayoutParams) view.getLayoutParams();
                return androidx.recyclerview.widget.e.y(view) + marginLayoutParams2.bottomMargin;
        }
    }

    /**
     * The start edge includes the leading margin: leftMargin is subtracted from A for orientation
     * 0, and topMargin from C otherwise.
     */
    public final int getDecoratedStart(View view) {
        switch (this.orientation) {
            case 0:
                ViewGroup.MarginLayoutParams marginLayoutParams = (RecyclerLayoutParams) view.getLayoutParams();
                return androidx.recyclerview.widget.e.A(view) - marginLayoutParams.leftMargin;
            default:
                ViewGroup.MarginLayoutParams marginLayoutParams2 = (RecyclerLayoutParams) view.getLayoutParams();
                return androidx.recyclerview.widget.e.C(view) - marginLayoutParams2.topMargin;
        }
    }

    /**
     * Returns n minus G() for orientation 0, and o minus E() otherwise.
     */
    public final int getTotalSpace() {
        int orientation = this.orientation;
        androidx.recyclerview.widget.e layoutManager = this.layoutManager;
        switch (orientation) {
            case 0:
                return layoutManager.n - layoutManager.G();
            default:
                return layoutManager.o - layoutManager.E();
        }
    }

    public final int getStartAfterPadding() {
        int orientation = this.orientation;
        androidx.recyclerview.widget.e layoutManager = this.layoutManager;
        switch (orientation) {
            case 0:
                return layoutManager.F();
            default:
                return layoutManager.H();
        }
    }
}
