/*
 * Applies a wrapped bitmap transformation to the first frame of a decoded multi-frame resource and
 * records the transformation and its result bitmap on that resource's frame loader. The incoming
 * resource itself is returned, so callers keep the same handle. Disk cache key, equality and hash
 * all delegate to the wrapped transformation, so wrappers around equal transformations count as
 * the same.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

import java.security.MessageDigest;

public final class BitmapTransformWrapper implements ResourceTransformation {
    public final ResourceTransformation wrapped;

    public BitmapTransformWrapper(ResourceTransformation resourceTransformation) {
        HeadUnitUtils2.checkNotNullMessage(resourceTransformation, "Argument must not be null");
        this.wrapped = resourceTransformation;
    }

    @Override
    public final DecodedResource transform(Context context, DecodedResource decodedResource, int outWidth, int outHeight) {
        BitmapHolder holder = (BitmapHolder) decodedResource.get();
        BitmapPool bitmapPool = Glide.get(context).b;
        Bitmap firstFrame = holder.state.loader.firstFrame;
        // Wraps the first frame in a pool-backed resource so the wrapped transformation can work
        // on a single bitmap.
        BitmapResult frameResource = new BitmapResult(bitmapPool, firstFrame);
        ResourceTransformation resourceTransformation = this.wrapped;
        DecodedResource transformed =
          resourceTransformation.transform(context, frameResource, outWidth, outHeight);
        // The temporary frame resource is recycled only when the transformation made a new one; if
        // it returned its input unchanged, that bitmap is still needed below.
        if (frameResource != transformed) {
            frameResource.recycle();
        }
        Bitmap bitmap = (Bitmap) transformed.get();
        holder.state.loader.setTransformation(resourceTransformation, bitmap);
        return decodedResource;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        this.wrapped.updateDiskCacheKey(messageDigest);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof BitmapTransformWrapper)) {
            return false;
        }
        BitmapTransformWrapper bitmapTransformWrapper = (BitmapTransformWrapper) obj;
        return this.wrapped.equals(bitmapTransformWrapper.wrapped);
    }

    @Override
    public final int hashCode() {
        return this.wrapped.hashCode();
    }
}
