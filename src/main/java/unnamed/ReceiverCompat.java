/*
 * Registers broadcast receivers and starts foreground services through a Context, choosing the
 * registerReceiver overload from the export flag and the permission.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

public abstract class ReceiverCompat {
    public static Intent registerReceiverCompat(Context ctx, BroadcastReceiver r,
                                                 IntentFilter f, String perm, Handler h, int flags) {
        if ((flags & Context.RECEIVER_NOT_EXPORTED) != 0 && perm == null) {
            // An unexported receiver without its own permission is guarded by the app's permission.
            return ctx.registerReceiver(r, f, AppLauncher.receiverPermission(ctx), h);
        }
        // All bits of flags are passed on, including the export flags and
        // RECEIVER_VISIBLE_TO_INSTANT_APPS.
        return ctx.registerReceiver(r, f, perm, h, flags);
    }

    public static ComponentName startForegroundServiceCompat(Context ctx, Intent intent) {
        return ctx.startForegroundService(intent);
    }
}
