/*
 * Bitmap transformation that scales an image to fully cover the target size, centers it, and crops
 * the overflow.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.security.MessageDigest;

public final class CenterCrop extends BaseBitmapTransformation {
    public static final byte[] CENTER_CROP_ID = "com.bumptech.glide.load.resource.bitmap.CenterCrop".getBytes(CacheKey.CHARSET);

    @Override
    public final Bitmap transform(BitmapPool pool, Bitmap bitmap, int width, int height) {
        // A bitmap already at the target size is returned unchanged, with no pool allocation.
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // Cross-multiplying compares aspect ratios without division. Example: a 200x100 source
        // into 100x100 gives 20000 > 10000, so it scales by height (0.5) and shifts dx = (100 -
        // 100)*0.5 = 0.
        int widthCross = bitmap.getWidth() * height;
        int heightCross = bitmap.getHeight() * width;
        float dx = 0.0F;
        float scale;
        float dy;
        // Scale to fill the target and center the overflowing side.
        if (widthCross > heightCross) {
            scale = (float) height / bitmap.getHeight();
            dx = (width - bitmap.getWidth() * scale) * 0.5F;
            dy = 0.0F;
        } else {
            scale = (float) width / bitmap.getWidth();
            dy = (height - bitmap.getHeight() * scale) * 0.5F;
        }
        matrix.setScale(scale, scale);
        // Offsets are rounded to whole pixels by adding 0.5 and truncating.
        matrix.postTranslate((int) (dx + 0.5F), (int) (dy + 0.5F));
        // Falls back to ARGB_8888 when the source reports no config.
        Bitmap result = pool.c(width, height, bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888);
        result.setHasAlpha(bitmap.hasAlpha());
        BitmapDrawUtils.applyMatrix(bitmap, result, matrix);
        return result;
    }

    @Override
    public final int hashCode() {
        // A fixed constant, which matches equals treating all instances as equal.
        return -599754482;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        // The cache key depends only on the class id bytes, since there are no parameters.
        messageDigest.update(CENTER_CROP_ID);
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof CenterCrop;
    }
}
