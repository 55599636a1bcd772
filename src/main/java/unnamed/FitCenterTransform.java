/*
 * Bitmap transformation that scales an image to fit inside the requested output size by handing
 * the work to TransformUtils.fitCenter, and identifies itself to the disk cache by a fixed byte
 * key.
 */
package unnamed;

import android.graphics.Bitmap;

import java.security.MessageDigest;

public final class FitCenterTransform extends BitmapTransformBase {
    public static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.FitCenter".getBytes(CacheKey.CHARSET);

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public final Bitmap transform(BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight) {
        return TransformUtils.fitCenter(bitmapPool, bitmap, outWidth, outHeight);
    }

    /**
     * Holds no per-instance state, so every instance is equal to every other and all share one
     * constant hash.
     */
    @Override
    public final boolean equals(Object obj) {
        return obj instanceof FitCenterTransform;
    }

    @Override
    public final int hashCode() {
        return 1572326941;
    }
}
