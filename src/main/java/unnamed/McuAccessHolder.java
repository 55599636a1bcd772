/*
 * The Adayo head unit's MCU link: MultiCallbackAdapter reads the gear out of the MCU's status
 * packets, keeps the last one in lastGear and posts each change to handler, where the listener hears
 * it while the link is enabled. canAccessMcu is what the projection's property reference reads.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

public final class McuAccessHolder {
    public static final McuAccessHolder instance = new McuAccessHolder();

    /** The last gear seen, -1 before the first status packet. */
    public final AtomicInteger lastGear = new AtomicInteger(-1);
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Set while the app holds the MCU link; gear changes are dropped otherwise. */
    public volatile boolean enabled;
    public volatile ItemListener listener;

    public boolean canAccessMcu() {
        return enabled;
    }
}
