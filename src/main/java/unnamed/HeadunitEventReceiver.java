/*
 * Handles three app broadcasts once the device user is unlocked. A location update is cached as
 * the newest fix, sent over the projection transport under the conditions below, and saved as the
 * last known coordinates. A media key press goes to the session's key dispatch. A projection
 * request opens the projection activity while connected.
 */
package unnamed;

import kotlinx.coroutines.flow.StateFlow;

import kotlin.Lazy;
import kotlin.LazyKt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Parcelable;
import android.os.UserManager;
import android.view.KeyEvent;

import com.evtavan.openheadunit.App;
import com.evtavan.openheadunit.aap.AapProjectionActivity;
import com.evtavan.openheadunit.aap.EmbeddedProjectionHostService;


public final class HeadunitEventReceiver extends BroadcastReceiver {
    public static final Lazy holder$delegate = LazyKt.lazy(new LongSupplier(0));

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // Calling getClass() on both arguments throws NullPointerException early if either is
        // null.
        context.getClass();
        intent.getClass();
        // On API 24 and later, nothing is handled until the user unlocks the device.
        if (Build.VERSION.SDK_INT >= 24) {
            Object systemService = context.getSystemService("user");
            systemService.getClass();
            if (!((UserManager) systemService).isUserUnlocked()) {
                return;
            }
        }
        App.Companion appConfig = App.Companion;
        ServiceContainer connectionStore = ServiceContainer.from(context);
        String action = intent.getAction();
        if (java.util.Objects.equals(action, "com.welt.openheadunit.LOCATION_UPDATE")) {
            Parcelable parcelableExtra = intent.getParcelableExtra("location");
            parcelableExtra.getClass();
            Location location = (Location) parcelableExtra;
            // A fix is cached only if it is not exactly (0, 0) and is at least as new as the
            // cached one. With a cached time of 1000, a fix stamped 999 is dropped and one stamped
            // 1000 replaces it.
            if (location.getLatitude() != 0.0d || location.getLongitude() != 0.0d) {
                Location previous = HeadUnitUtils.cachedLocation;
                if (previous == null || location.getTime() >= previous.getTime()) {
                    HeadUnitUtils.cachedLocation = location;
                }
            }
            boolean isLocationSharingEnabled = connectionStore.settings.isLocationSharingEnabled();
            boolean sessionStopping = connectionStore.session.stopping;
            // The fix is sent only when sharing is enabled, the session is not being stopped, the
            // state is Connected and a transport exists.
            if (isLocationSharingEnabled && !sessionStopping) {
                Message2 message = new Message2(location);
                if (connectionStore.session.connectionState.getValue() instanceof Connected) {
                    AapTransport aapTransport = connectionStore.session.transport;
                    if (aapTransport != null) {
                        aapTransport.send(message);
                    }
                }
            }
            // Saving is stricter than caching because both coordinates must be non-zero. A fix at
            // latitude 0, longitude 10 is cached above but not stored here.
            if (location.getLatitude() != 0.0d && location.getLongitude() != 0.0d) {
                Location lastLocation = connectionStore.settings.getLastLocation();
                if (lastLocation.getLatitude() != location.getLatitude() || lastLocation.getLongitude() != location.getLongitude()) {
                    // Doubles are stored as raw long bits because SharedPreferences has no double
                    // type. The write is skipped when the coordinates match the stored ones.
                    connectionStore.settings.getPreferences().edit()
                            .putLong("last-loc-latitude", Double.doubleToRawLongBits(location.getLatitude()))
                            .putLong("last-loc-longitude", Double.doubleToRawLongBits(location.getLongitude()))
                            .apply();
                    return;
                }
            }
            return;
        }
        if (!java.util.Objects.equals(action, "com.welt.openheadunit.ACTION_MEDIA_KEYPRESS")) {
            if (java.util.Objects.equals(intent.getAction(), "com.welt.openheadunit.ACTION_REQUEST_PROJECTION")) {
                boolean connected = ((StateFlow) connectionStore.session.connectionState).getValue() instanceof Connected;
                boolean booleanExtra = intent.getBooleanExtra("com.example.openheadunit.extra.VIDEO_SETUP", false);
                boolean activityShown = AapProjectionActivity.activeInstance.get() != null;
                boolean hostBound = EmbeddedProjectionHostService.bound;
                // A plain request opens the activity whenever connected. A VIDEO_SETUP request
                // opens it only if neither the activity nor the embedded host is already up.
                if (connected && (!booleanExtra || (!activityShown && !hostBound))) {
                    Intent projectionIntent = new Intent(context, AapProjectionActivity.class);
                    projectionIntent.putExtra("focus", true);
                    // NEW_TASK is required because a receiver's context is not an activity.
                    projectionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(projectionIntent);
                    return;
                }
                return;
            }
            return;
        }
        KeyEvent keyEvent = Build.VERSION.SDK_INT >= 33
                ? intent.getParcelableExtra("event", KeyEvent.class)
                : intent.getParcelableExtra("event");
        if (keyEvent != null) {
            // Action 0 is KeyEvent.ACTION_DOWN, so the flag is true for a press and false for a
            // release.
            connectionStore.session.dispatchKey(keyEvent.getKeyCode(), keyEvent.getAction() == 0, keyEvent.getDownTime(), "media-key-intent");
        }
    }
}
