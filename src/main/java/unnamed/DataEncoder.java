/*
 * A disk cache seen from its callers: resolveFile gives the file kept for a key (null when there
 * is none), and prepare writes a key's entry through the given writer.
 */
package unnamed;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

public interface DataEncoder {
    File resolveFile(Key key);

    void prepare(Key key, DiskCache.Writer writer);
}
