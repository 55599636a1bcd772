/*
 * Per-thread set-up for a decoder worker thread: gives the thread a Looper, so that codec and
 * surface callbacks created on it have somewhere to be delivered.
 */
package unnamed;

import android.os.Looper;

public final class ServiceHook {
    private ServiceHook() {
    }

    public static void prepare() {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
    }
}
