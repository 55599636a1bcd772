/*
 * Bitmap pool that keeps nothing: get hands out a new bitmap and put leaves the bitmap alone
 * (never recycles it). drawableToBitmap pairs it with bitmaps it did not draw itself, a
 * drawable's own bitmap, so releasing the result never recycles what the drawable still shows.
 */
package unnamed;

import android.graphics.Bitmap;

public final class LockHolder2 implements BitmapPool {
    @Override
    public void put(Bitmap bitmap) {
    }

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public Bitmap getDirty(int width, int height, Bitmap.Config config) {
        return get(width, height, config);
    }

    @Override
    public void trimMemory(int level) {
    }

    @Override
    public void clearMemory() {
    }
}
