/*
 * Writes a decoded resource to a cache file: encode reports whether the file was written, and
 * getEncodeStrategy says which form is kept (1 for the source data).
 */
package unnamed;

import com.bumptech.glide.load.Options;

import java.io.File;

public interface ResourceEncoder {
    boolean encode(Object resource, File file, Options options);

    int getEncodeStrategy(Options options);
}
