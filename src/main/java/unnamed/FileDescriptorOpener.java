/*
 * Static helper that opens a ParcelFileDescriptor for a content Uri through the given
 * ContentResolver, passing mode and the cancellation signal straight through. An unopenable target
 * surfaces as FileNotFoundException.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

public abstract class FileDescriptorOpener {

    public static ParcelFileDescriptor openFileDescriptor(final ContentResolver resolver, final Uri uri, final String mode, final CancellationSignal signal) throws FileNotFoundException {
        return resolver.openFileDescriptor(uri, mode, signal);
    }
}
