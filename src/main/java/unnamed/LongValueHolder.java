/*
 * Holds a single long state whose starting value depends on which constructor is used.
 */
package unnamed;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;

public final class LongValueHolder {
    public long state;

    public LongValueHolder(int mode) {
        // Mode 1 starts at the same value that reset() restores, and every other mode starts at 1.
        switch(mode) {
            case 1:
                this.state = -4611686018427387904L;
                break;
            default:
                this.state = 1L;
        }

    }

    public synchronized void reset() {
        this.state = -4611686018427387904L;
    }

    public LongValueHolder(File file, ParcelFileDescriptor descriptor, long state, Uri uri) {
        // Only the state argument is kept.
        this.state = state;
    }
}
