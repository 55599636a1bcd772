/*
 * A bitmap paired with the pool it goes back to: drawableToBitmap hands one out, and recycle puts
 * the bitmap back into that pool (a pool that keeps nothing, such as LockHolder2, leaves it alone).
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapResult {
    public final BitmapPool pool;
    public final Bitmap bitmap;

    public BitmapResult(BitmapPool pool, Bitmap bitmap) {
        this.pool = pool;
        this.bitmap = bitmap;
    }

    /** Null when there is no bitmap to hand out. */
    public static BitmapResult obtain(BitmapPool pool, Bitmap bitmap) {
        return bitmap == null ? null : new BitmapResult(pool, bitmap);
    }

    public Bitmap get() {
        return bitmap;
    }

    public void recycle() {
        pool.put(bitmap);
    }
}
