/*
 * Polls the service's startup error once a second while a dialog is showing, until it resolves to
 * a ShowUrl state or a deadline passes. Either way the last resolved state is then applied to the
 * setup QR views.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtavan.openheadunit.aap.AapService;

public final class PollingStatusUpdater implements Runnable {
    public final AlertDialog dialog;
    public final long deadline;
    public final Handler handler;
    public final ImageView icon;
    public final View container;
    public final TextView titleView;
    public final TextView subtitleView;

    public PollingStatusUpdater(AlertDialog alertDialog, long j, Handler handler, ImageView imageView, View view, TextView textView, TextView textView2) {
        this.dialog = alertDialog;
        this.deadline = j;
        this.handler = handler;
        this.icon = imageView;
        this.container = view;
        this.titleView = textView;
        this.subtitleView = textView2;
    }

    @Override
    public final void run() {
        // Once the dialog is dismissed, nothing is reposted, which ends the loop.
        if (this.dialog.isShowing()) {
            AapService service = AapService.instance;
            AapService service2 = AapService.instance;
            // A missing service resolves from a null error.
            CarPlayResult state = HeadUnitUtils3.resolveWifiProjectionState(service2 != null ? service2.getStartupError() : null);
            if (state instanceof ShowUrl) {
                HeadUnitUtils.updateSetupQr(this.icon, this.container, this.titleView, this.subtitleView, (DexFormat) state);
            } else if (SystemClock.elapsedRealtime() < this.deadline) {
                this.handler.postDelayed(this, 1000L);
            } else {
                // At timeout the non-URL state is shown, so the views always leave their waiting
                // look.
                HeadUnitUtils.updateSetupQr(this.icon, this.container, this.titleView, this.subtitleView, (DexFormat) state);
            }
        }
    }
}
