/*
 * A launch that the native Android Auto launcher hands to the service: the intent to start
 * (SuspendTask2 case 6 starts it through DexFormat.start).
 */
package unnamed;

import android.content.Intent;

public final class LaunchRequest {
    public final Intent request;

    public LaunchRequest(Intent request) {
        this.request = request;
    }
}
