/*
 * Contract for transforming a decoded resource, given a context and two ints; implementations also
 * update a digest.
 */
package unnamed;

import android.content.Context;

public interface ResourceTransformation extends DigestUpdater {
    DecodedResource transform(Context context, DecodedResource decodedResource, int i, int i2);
}
