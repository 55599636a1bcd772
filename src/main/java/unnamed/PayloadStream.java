/*
 * The stream of a Nearby stream payload: primary is the pipe's ParcelFileDescriptor as it arrived,
 * secondary the input stream opened on it once (kept so that the descriptor is wrapped only once).
 */
package unnamed;

import android.os.ParcelFileDescriptor;

public final class PayloadStream {
    public final Object primary;
    public Object secondary;

    public PayloadStream(ParcelFileDescriptor descriptor) {
        this.primary = descriptor;
    }
}
