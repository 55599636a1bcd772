/*
 * Turns a Nearby status code from a callback into a Status.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class StatusUtils {
    private StatusUtils() {
    }

    public static Status toStatus(int statusCode) {
        return new Status(statusCode);
    }
}
