/*
 * Receives location fixes from the platform location service and only acts on them while enabled
 * is true. For each accepted fix it records the fix and its arrival time and clears stale. It may
 * also update the shared HeadUnitUtils.cachedLocation and broadcasts the fix to the app's own
 * package. When the fix carries a speed, it moves the speedVolume step at most one notch toward
 * the level for that speed. The enabled, lastLocation, lastFixTime, startTime and stale fields
 * hold the state between callbacks.
 */
package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.evtavan.openheadunit.location.GpsLocationService;

public final class GpsLocationListener implements LocationListener {
    public final GpsLocationService service;
    public final LocationManager locationManager;
    public final RefCounter speedVolume;
    public final Handler handler;
    public final LocationResendTask watchdog;
    public Location lastLocation;
    public long lastFixTime;
    public long startTime;
    public boolean stale;
    public boolean enabled;

    public final Lazy lazyProfile;

    public GpsLocationListener(GpsLocationService context) {
        service = context;
        locationManager = (LocationManager) context.getSystemService("location");
        lazyProfile = LazyKt.lazy(new SwitchTask(this, 13));
        handler = new Handler(Looper.getMainLooper());
        speedVolume = new RefCounter(context);
        watchdog = new LocationResendTask(this);
    }

    @Override
    // android.location.LocationListener
    public final void onLocationChanged(Location location) {
        // Fixes that arrive while enabled is false are dropped entirely: no state, cache,
        // broadcast or volume change.
        if (!enabled) {
            return;
        }
        // A null lastLocation marks the first fix since startTime; the delay is truncated to whole
        // seconds, so 2 500 ms logs as 2s.
        if (lastLocation == null) {
            long uptimeSeconds = (SystemClock.elapsedRealtime() - startTime) / 1000L;
            AppLog.info("GpsLocation: first fix after " + uptimeSeconds + "s");
        }
        if (AppLog.isDebugEnabled()) AppLog.debug("GpsLocation: fix received");
        lastLocation = location;
        lastFixTime = SystemClock.elapsedRealtime();
        stale = false;
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        // A fix at exactly (0, 0) never replaces the cache, and an older fix never replaces a
        // newer one; a fix with an equal time does.
        if (!(lat == 0.0D && lon == 0.0D) &&
                (HeadUnitUtils.cachedLocation == null
                        || location.getTime() >= HeadUnitUtils.cachedLocation.getTime())) {
            HeadUnitUtils.cachedLocation = location;
        }
        // setPackage limits delivery of the broadcast to receivers inside this app.
        service.sendBroadcast(new IntentBuilder(location).setPackage(service.getPackageName()));
        RefCounter speedVol = speedVolume;
        speedVol.getClass();
        if (location.hasSpeed()) {
            AppSettings settings = speedVol.settings;
            // Converts m/s to km/h: 10 m/s gives 36 km/h.
            float currentSpeed = location.getSpeed() * 3.6f;
            QualityLevel level = RefCounter.mode(settings);
            int targetStep = speedVol.currentStep;
            int calculatedStep;
            if (level == QualityLevel.OFF) {
                calculatedStep = 0;
            } else {
                // The step only changes once the speed leaves a 5 km/h band around it
                float stepSpeed = level.delayMs;
                // level.delayMs is used as the km/h width of one step; with 20 and currentStep 2,
                // a speed of 38 gives lower 1 and upper 2, so the step stays at 2.
                int lowerStep = (int) (currentSpeed / stepSpeed);
                int upperStep = (int) ((5.0f + currentSpeed) / stepSpeed);
                if (lowerStep > targetStep) {
                    targetStep = lowerStep;
                } else if (upperStep < targetStep) {
                    targetStep = upperStep;
                }
                // The result is kept between 0 and level.retries.
                calculatedStep = HeadUnitUtils2.clampInt(targetStep, 0, level.retries);
            }
            if (calculatedStep == speedVol.currentStep) {
                return;
            }
            // The phone or head-unit choice is read only when leaving step 0, so a whole climb and
            // descent uses the same volume target.
            if (speedVol.currentStep == 0) {
                speedVol.usePhone = settings.usesPhoneVolume();
            }
            boolean increase = calculatedStep > speedVol.currentStep;
            // Each fix moves at most one step, even when calculatedStep is several away.
            // currentStep changes only if applyVolumeStep reports success, so a failed step is
            // tried again on the next fix.
            boolean stepApplied = speedVol.applyVolumeStep(increase);
            if (stepApplied) {
                speedVol.currentStep += increase ? 1 : -1;
                KeyLogUtils.logInfoBuilder(
                        new StringBuilder()
                                .append("SpeedVolume: ")
                                .append((int) currentSpeed).append(" km/h, +")
                                .append(speedVol.currentStep)
                                .append(" step(s) on the "),
                        speedVol.usePhone ? "phone" : "head unit"
                );
            }
        }
    }

    @Override
    // android.location.LocationListener
    public final void onProviderDisabled(String provider) {
        // Provider state changes are only logged and do not affect enabled or stale.
        AppLog.info(provider);
    }

    @Override
    // android.location.LocationListener
    public final void onProviderEnabled(String provider) {
        AppLog.info(provider);
    }

    @Override
    // android.location.LocationListener
    public final void onStatusChanged(String provider, int status, Bundle extras) {
        AppLog.info(provider + ": " + status);
    }
}
