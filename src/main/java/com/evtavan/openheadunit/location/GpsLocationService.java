/*
 * Keeps GPS updates running for a GpsLocationListener while the service is started. onStartCommand
 * creates the listener once. If updates aren't already requested and both fine-location permission
 * and the gps provider are available, it registers the listener and schedules the listener's
 * timeout check three seconds later. onDestroy undoes the registration, drops the pending check
 * and resets the listener's fix state and counter.
 */
package com.evtavan.openheadunit.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.SystemClock;

import unnamed.GpsLocationListener;
import unnamed.HeadUnitUtils;
import unnamed.Log4;
import unnamed.RefCounter;

public final class GpsLocationService extends Service {

    public GpsLocationListener gpsListener;

    @Override
    public IBinder onBind(final Intent intent) {
        // Started-only service: binding returns null, so clients cannot bind to it.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        GpsLocationListener listener = gpsListener;
        if(listener != null) {
            Log4.i("Remove location updates");
            listener.enabled = false;
            listener.lastLocation = null;
            listener.lastFixTime = 0L;
            listener.startTime = 0L;
            listener.stale = false;
            RefCounter counter = listener.speedVolume;
            // Calls release once per counted hold while the counter is open. The count is then
            // forced to 0 either way.
            if (!counter.closed) {
                int count = counter.currentStep;
                for (int i = 0; i < count; i++) {
                    counter.applyVolumeStep(false);
                }
            }
            counter.currentStep = 0;
            // Unregisters the listener and removes the pending timeout check, so neither runs
            // after the service is destroyed.
            listener.locationManager.removeUpdates(listener);
            listener.handler.removeCallbacks(listener.watchdog);
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if(gpsListener == null) {
            gpsListener = new GpsLocationListener(this);
        }

        GpsLocationListener listener = gpsListener;
        if(listener != null) {
            LocationManager locationManager = listener.locationManager;
            // updatesRequested stops a repeated start command from registering the listener twice.
            if (!listener.enabled) {
                Log4.i("Request location updates");
                boolean permissionGranted = HeadUnitUtils.checkPermissionCompat(listener.service,
                        "android.permission.ACCESS_FINE_LOCATION") == 0;
                boolean providerEnabled = locationManager.isProviderEnabled("gps");
                if (permissionGranted && providerEnabled) {
                    // Asks for gps fixes with a 1000 ms minimum interval and no distance filter.
                    listener.locationManager.requestLocationUpdates("gps", 1000L, 0.0F, listener);
                    Location lastKnownLocation = locationManager.getLastKnownLocation("gps");
                    String description;
                    if (lastKnownLocation == null || (description = lastKnownLocation.toString()) == null) {
                        description = "Unknown";
                    }
                    Log4.i("Last known location:  ".concat(description));
                    listener.enabled = true;
                    // elapsedRealtime is used so the request time is unaffected by wall-clock
                    // changes.
                    listener.startTime = SystemClock.elapsedRealtime();
                    listener.handler.postDelayed(listener.watchdog, 3000L);
                    return START_STICKY;
                }
                // On this path updatesRequested stays false, so the next start command tries again
                // once permission or the provider is available.
                Log4.i("GpsLocation: not requesting updates, ACCESS_FINE_LOCATION granted=" + permissionGranted
                        + " GPS_PROVIDER enabled=" + providerEnabled);
            }
        }

        return START_STICKY; // restart if killed, without redelivering the original intent
    }
}
