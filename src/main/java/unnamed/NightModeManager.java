/*
 * Decides whether it is night for the projection and tells the phone and the app when that
 * changes. The day/night source is the one picked in Settings > Dark mode (a DayNightTrigger code):
 * the time window, the light sensor against its threshold, or sunrise and sunset at the last saved
 * fix; the car's source (AUTO), and any of these while it has no input yet, follows the system's
 * night mode (UiModeManager / configuration), which follows the unit's own setting or schedule.
 * The service registers receiver for time ticks and location updates, and the light sensor, while
 * a phone is connected; each tick or reading refreshes, and a changed mode (or a forced refresh)
 * goes to listener, which sends the night sensor and broadcasts the change.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import com.evtavan.openheadunit.main.DarkModeFragment;
import java.util.Calendar;
import androidx.core.content.ContextCompat;
import kotlin.jvm.functions.Function1;

public final class NightModeManager {
    public final Context context;
    public final Function1<Boolean, ?> listener;
    /** The last mode told to the listener, or null when none was told since the last reset. */
    public Boolean lastMode;
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            refresh(false);
        }
    };

    /** The light sensor's last reading in lux; null before the first one. */
    public Float lux;
    public final SensorEventListener lightListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            lux = event.values[0];
            refresh(false);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /** Whether receiver is registered (between start and stop). */
    public boolean registered;

    public NightModeManager(Context context, Function1<Boolean, ?> listener) {
        this.context = context;
        this.listener = listener;
    }

    /** True when the stored choice is NIGHT, or under AUTO when the picked source says night. */
    public boolean isNight() {
        AppSettings settings = new AppSettings(this.context);
        NightMode chosen = settings.getNightMode();
        if (chosen != NightMode.AUTO) {
            return chosen == NightMode.NIGHT;
        }
        SharedPreferences prefs = settings.preferences();
        int source = prefs.getInt(DarkModeFragment.KEY_SOURCE, DayNightTrigger.AUTO.code);
        if (source == DayNightTrigger.MANUAL_TIME.code) {
            try {
                Calendar clock = Calendar.getInstance();
                int now = clock.get(Calendar.HOUR_OF_DAY) * 60 + clock.get(Calendar.MINUTE);
                int start = minutes(prefs.getString("night-start-time", "19:00"));
                int end = minutes(prefs.getString("night-end-time", "07:00"));
                // A window that passes midnight (19:00 to 07:00) is night after its start or before its end.
                return start <= end ? now >= start && now < end : now >= start || now < end;
            } catch (NumberFormatException e) {
                AppLog.warn("NightModeManager: the night window is not HH:mm; following the unit", e);
            }
        } else if (source == DayNightTrigger.LIGHT_SENSOR.code && this.lux != null) {
            return this.lux < prefs.getInt("night-lux-threshold", 20);
        } else if (source == DayNightTrigger.LOCATION.code) {
            Location at = settings.getLastLocation();
            if (at.getLatitude() != 0.0d || at.getLongitude() != 0.0d) {
                SunriseSunsetCalculator sun = new SunriseSunsetCalculator();
                sun.computeSunState(at.getLatitude(), at.getLongitude(), System.currentTimeMillis());
                return sun.retryCount == 1;
            }
        }
        int mode = this.context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Minutes after midnight of an "H:mm" time. */
    private static int minutes(String time) {
        int colon = time.indexOf(':');
        return Integer.parseInt(time.substring(0, colon < 0 ? time.length() : colon).trim()) * 60
                + (colon < 0 ? 0 : Integer.parseInt(time.substring(colon + 1).trim()));
    }

    /** Tells the listener the mode when it changed since the last call, or always when forced. */
    public void refresh(boolean force) {
        boolean night = isNight();
        if (force || this.lastMode == null || this.lastMode != night) {
            this.lastMode = night;
            this.listener.invoke(night);
        }
    }

    /** Sends the current mode again, as the phone or a sensor refresh asks. */
    public void resend() {
        refresh(true);
    }

    /** Registers receiver for time ticks and location updates, and the light sensor, once, as a phone's session starts. */
    public synchronized void start() {
        if (!this.registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.TIME_TICK");
            filter.addAction("com.welt.openheadunit.LOCATION_UPDATE");
            ContextCompat.registerReceiver(this.context, this.receiver, filter, null, null, ContextCompat.RECEIVER_NOT_EXPORTED);
            SensorManager sensors = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
            Sensor light = sensors != null ? sensors.getDefaultSensor(Sensor.TYPE_LIGHT) : null;
            if (light != null) {
                sensors.registerListener(this.lightListener, light, SensorManager.SENSOR_DELAY_NORMAL);
            }
            this.registered = true;
        }
    }

    /** Unregisters receiver and the light sensor once the session has ended. */
    public synchronized void stop() {
        if (this.registered) {
            this.context.unregisterReceiver(this.receiver);
            SensorManager sensors = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
            if (sensors != null) {
                sensors.unregisterListener(this.lightListener);
            }
            this.registered = false;
        }
    }

    /** Forgets the last mode told, so the next refresh tells it again. */
    public void reset() {
        this.lastMode = null;
    }
}
