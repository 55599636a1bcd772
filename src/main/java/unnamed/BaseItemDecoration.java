/*
 * Default item decoration: getItemOffsets zeroes every offset and both draw hooks do nothing, so
 * subclasses override only what they change.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseItemDecoration {
    public void getItemOffsets(View view, Rect rect) {
        ((ItemLayoutParams) view.getLayoutParams()).viewHolder.getLayoutPosition();
        // Views passed in must carry ItemLayoutParams, or the cast above throws
        // ClassCastException.
        rect.set(0, 0, 0, 0);
    }

    public void onDraw(Canvas canvas, RecyclerView recyclerView) {
    }

    public void onDrawOver(Canvas canvas, RecyclerView recyclerView) {
    }
}
