/*
 * A no-op ResourceTransform singleton: transform returns the given resource unchanged at any size,
 * and updateDiskCacheKey writes nothing to the digest.
 */
package unnamed;

import android.content.Context;

import java.security.MessageDigest;

public final class IdentityTransformation implements ResourceTransform {
   public static final IdentityTransformation INSTANCE = new IdentityTransformation();

   @Override
   public final CachedResource transform(Context context, CachedResource resource, int width, int height) {
      return resource;
   }

   @Override
   public final void updateDiskCacheKey(MessageDigest digest) {
   }
}
