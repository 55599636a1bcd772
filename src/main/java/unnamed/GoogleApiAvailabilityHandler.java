/*
 * Handles one message kind on a looper. When message 1 arrives, it asks the availability checker
 * for the Play services status of the application context. For certain status codes it then posts
 * a notification whose pending intent opens the resolution screen. Any other message code is
 * logged and dropped.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public final class GoogleApiAvailabilityHandler extends BaseHandler {

    public final AvailabilityChecker availability;
    public final Context appContext;

    public GoogleApiAvailabilityHandler(AvailabilityChecker availability, Context context) {
        // Binds to the calling thread's looper when there is one, and otherwise to the main
        // looper, so it can be built on a thread that has no looper.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper(), 0);
        this.availability = availability;
        // Keeps the application context rather than the context passed in, so the handler never
        // holds on to an activity or service context.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message message) {
        int i = message.what;
        if (i != 1) {
            Log.w("GoogleApiAvailability", "Don't know how to handle this message: " + i);
            return;
        }

        AvailabilityChecker availability = this.availability;
        Context appContext = this.appContext;
        int isGooglePlayServicesAvailable = availability.checkAvailability(appContext, PlayServicesConstants.MIN_VERSION);
        AtomicBoolean atomicBoolean = PlayServicesUtil.gmsChecked;
        // Only status codes 1, 2, 3 and 9 lead to a notification; any other result returns without
        // doing anything.
        if (isGooglePlayServicesAvailable == 1 || isGooglePlayServicesAvailable == 2 || isGooglePlayServicesAvailable == 3 || isGooglePlayServicesAvailable == 9) {

            Intent errorResolutionIntent = availability.getErrorResolutionIntent(appContext, isGooglePlayServicesAvailable, "n");
            // With no resolution intent, the notification gets a null pending intent. Otherwise
            // the intent is wrapped with request code 0 and FLAG_BASE combined with one extra flag
            // bit.
            availability.showErrorNotification(appContext, isGooglePlayServicesAvailable, errorResolutionIntent == null ? null : PendingIntent.getActivity(appContext, 0, errorResolutionIntent, PendingIntentFlags.FLAG_BASE | 134217728));
        }
    }
}
