/*
 * Shows a toast on the main thread from any thread. A toast marked optional is shown only while
 * the "show-toast-messages" setting is on.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class Toasts {
    private Toasts() {
    }

    public static void show(CharSequence text, int duration, Context context, boolean optional) {
        Context app = context.getApplicationContext();
        if (optional && !new AppSettings(app).preferences().getBoolean("show-toast-messages", true)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, text, duration).show());
    }

    public static void show(int resId, int duration, Context context, boolean optional) {
        show(context.getString(resId), duration, context, optional);
    }
}
