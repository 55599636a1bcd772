/*
 * Decides whether it is night for the projection and tells the phone and the app when that
 * changes. The day/night source is the system's night mode (UiModeManager / configuration), which
 * follows the unit's own setting or schedule. The service registers receiver for time ticks and
 * location updates while a phone is connected; each tick refreshes, and a changed mode (or a
 * forced refresh) goes to listener, which sends the night sensor and broadcasts the change.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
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

    /** Whether receiver is registered (between start and stop). */
    public boolean registered;

    public NightModeManager(Context context, Function1<Boolean, ?> listener) {
        this.context = context;
        this.listener = listener;
    }

    /** True when the stored choice is NIGHT, or under AUTO when the unit is in its night mode. */
    public boolean isNight() {
        NightMode chosen = new AppSettings(this.context).getNightMode();
        if (chosen != NightMode.AUTO) {
            return chosen == NightMode.NIGHT;
        }
        int mode = this.context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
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

    /** Registers receiver for time ticks and location updates, once, as a phone's session starts. */
    public synchronized void start() {
        if (!this.registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.TIME_TICK");
            filter.addAction("com.welt.openheadunit.LOCATION_UPDATE");
            ContextCompat.registerReceiver(this.context, this.receiver, filter, null, null, ContextCompat.RECEIVER_NOT_EXPORTED);
            this.registered = true;
        }
    }

    /** Unregisters receiver once the session has ended. */
    public synchronized void stop() {
        if (this.registered) {
            this.context.unregisterReceiver(this.receiver);
            this.registered = false;
        }
    }

    /** Forgets the last mode told, so the next refresh tells it again. */
    public void reset() {
        this.lastMode = null;
    }
}
