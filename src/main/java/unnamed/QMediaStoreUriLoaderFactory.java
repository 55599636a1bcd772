/*
 * Chooses the class handed to ye: InputStream when i is 1, and ParcelFileDescriptor for any other
 * value.
 */
package unnamed;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

public final class QMediaStoreUriLoaderFactory extends ye {
    public QMediaStoreUriLoaderFactory(Context context, int i) {
        super(context, i == 1 ? InputStream.class : ParcelFileDescriptor.class);
    }
}
