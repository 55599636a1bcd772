/*
 * Counts down 20 seconds in one-second ticks and shows the whole seconds left in a TextView. When
 * the time runs out it completes the auto-start offer for the stored device.
 */
package unnamed;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.evtavan.openheadunit.aap.AapProjectionActivity;
import com.welt.openheadunit.R;

public final class AutoStartCountdownTimer extends CountDownTimer {
    public final String deviceAddress;
    public final String deviceName;
    public final AapProjectionActivity activity;
    public final TextView countdownView;

    public AutoStartCountdownTimer(TextView textView, AapProjectionActivity aapProjectionActivity, String str, String str2) {
        // Total of 20000 ms with a tick every 1000 ms.
        super(20000L, 1000L);
        this.countdownView = textView;
        this.activity = aapProjectionActivity;
        this.deviceName = str;
        this.deviceAddress = str2;
    }

    @Override
    public final void onTick(long j) {
        // (999 + j) / 1000 rounds the remaining milliseconds up, so 19500 shows 20 and 1 shows 1;
        // the display never reads 0 while time is left.
        this.countdownView.setText(this.activity.getString(R.string.auto_start_offer_countdown, new Object[]{Integer.valueOf((int) ((999 + j) / 1000))}));
    }

    @Override
    public final void onFinish() {
        // Passes the reason text "by running out" and false when the countdown ends without
        // earlier completion.
        AapProjectionActivity.completeAutoStartOffer(this.activity, this.deviceName, this.deviceAddress, "by running out", false);
    }
}
