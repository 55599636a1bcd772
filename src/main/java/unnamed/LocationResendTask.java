/*
 * Reads lastLocation, lastFixTime, stale, the service context and the profile from the shared
 * GpsLocationListener, and posts itself back on that listener's handler. It reschedules on every
 * run, whether or not it sent anything, so once posted it keeps firing every three seconds
 * whatever the fix or profile state.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.SystemClock;

/**
 * Periodic resend loop: every three seconds it rebroadcasts the last GPS fix with fresh
 * timestamps, as long as that fix is at least three seconds and at most a minute old, and then
 * reschedules itself.
 */
public final class LocationResendTask implements Runnable {
    public final GpsLocationListener state;

    public LocationResendTask(GpsLocationListener state) {
        this.state = state;
    }

    @Override
    public void run() {
        GpsLocationListener s = state;
        Context appCtx = s.service;
        Location last = s.lastLocation;
        // Only resends while a fix exists and the profile is enabled; otherwise it goes straight
        // to rescheduling.
        if (last != null && ((AppSettings) s.lazyProfile.getValue()).isLocationSharingEnabled()) {
            long ageMs = SystemClock.elapsedRealtime() - s.lastFixTime;
            if (ageMs > 60000L) {
                // Stale fix: stop resending and log this only once.
                if (!s.stale) {
                    s.stale = true;
                    Log4.i("GpsLocation: no GPS fix for " + (ageMs / 1000L)
                            + "s, stopping resend so the phone can fall back to its own location");
                }
            } else if (ageMs >= 3000L) {
                // The copy gets the current times, and the stored lastLocation is not modified.
                Location fix = new Location(last);
                fix.setTime(System.currentTimeMillis());
                // setElapsedRealtimeNanos exists only from API 17.
                if (Build.VERSION.SDK_INT >= 17) {
                    fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                }
                // setPackage limits delivery to this app's own package.
                appCtx.sendBroadcast(new IntentBuilder(fix).setPackage(appCtx.getPackageName()));
            }
        }
        // This runs on every path, including the stale and disabled cases.
        s.handler.postDelayed(this, 3000L);
    }
}
