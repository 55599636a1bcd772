/*
 * A view's self-reposting update. Kind 11 is the night overlay's clock: it writes the time in the
 * user's 12/24-hour format (with seconds when asked) and posts itself again on the overlay's
 * handler for the next minute (or second); the overlay removes it when it is hidden or detached.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

public final class UpdateRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Context context;
    public final boolean seconds;

    public UpdateRunnable(int kind, Object target, Context context, boolean seconds) {
        this.kind = kind;
        this.target = target;
        this.context = context;
        this.seconds = seconds;
    }

    @Override
    public void run() {
        if (kind != 11) {
            throw new IllegalStateException("UpdateRunnable: no update of kind " + kind);
        }
        NightOverlayView overlay = (NightOverlayView) target;
        overlay.handler.removeCallbacks(this);
        long now = System.currentTimeMillis();
        String pattern = DateFormat.is24HourFormat(context) ? (seconds ? "HH:mm:ss" : "HH:mm") : (seconds ? "h:mm:ss a" : "h:mm a");
        overlay.clock.setText(DateFormat.format(pattern, new Date(now)));
        long period = seconds ? 1000L : 60000L;
        overlay.handler.postDelayed(this, period - now % period);
    }
}
