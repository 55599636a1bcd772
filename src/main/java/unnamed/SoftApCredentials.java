/*
 * The credentials of this unit's hotspot that the phone was given to join, and whether this app
 * started the hotspot and keeps it up. When the hotspot goes down (EventDispatchReceiver kind 7)
 * onHotspotDown runs and refresh re-reads them; a hotspot this app keeps is asked for again, at
 * most once every 10 s.
 */
package unnamed;

import android.content.Context;
import kotlin.jvm.functions.Function0;

public final class SoftApCredentials {
    public final Context context;
    /** Asks for the hotspot to come up again. */
    public final Function0 restart;
    public volatile String ssid;
    public volatile String passphrase;
    public volatile Function0 onHotspotDown;
    public volatile long hotspotDownAt;
    public volatile long lastRestartAt;
    public volatile boolean startedByUs;
    public volatile boolean keepHotspot;
    public volatile int retries;

    public SoftApCredentials(Context context, Function0 restart) {
        this.context = context.getApplicationContext();
        this.restart = restart;
    }

    /**
     * With the hotspot down the given credentials are dropped; a hotspot this app keeps is asked
     * for again (force skips the 10 s spacing).
     */
    public void refresh(boolean force) {
        if (HotspotCheck.isHotspotUp(context)) {
            return;
        }
        ssid = null;
        passphrase = null;
        long now = System.currentTimeMillis();
        if (keepHotspot && (force || now - lastRestartAt >= 10000L)) {
            lastRestartAt = now;
            retries++;
            restart.invoke();
        }
    }
}
