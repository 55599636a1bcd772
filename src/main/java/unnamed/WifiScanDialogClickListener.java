/*
 * Handles a button of a dialog shown by WifiScanSettingsFragment. The action code fixed at
 * construction chooses the effect, and the button index passed to onClick is not used. Actions
 * confirm the dialog, open a system settings screen, or start an asynchronous authorization that
 * shows progress in the fragment.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.evtavan.openheadunit.connection.wifi.scan.WifiScanSettingsFragment;
import com.welt.openheadunit.R;

public final class WifiScanDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final WifiScanSettingsFragment fragment;

    public WifiScanDialogClickListener(WifiScanSettingsFragment wifiScanSettingsFragment, int i) {
        this.action = i;
        this.fragment = wifiScanSettingsFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.action;
        WifiScanSettingsFragment wifiScanSettingsFragment = this.fragment;
        switch (i2) {
            case 0:
                wifiScanSettingsFragment.onDialogConfirmed();
                break;
            case 1:
                // On API 30 and later the wireless debugging screen is tried first, and if
                // tryStartActivity reports failure the developer options screen is opened instead.
                // Below API 30 the developer options intent is simply tried twice.
                if (!wifiScanSettingsFragment.tryStartActivity(Build.VERSION.SDK_INT >= 30 ? new Intent("android.settings.WIRELESS_DEBUGGING_SETTINGS") : new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS"))) {
                    wifiScanSettingsFragment.tryStartActivity(new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS"));
                    break;
                }
                break;
            case 2:
                // The authorizing flag is set and rendered before the async work starts, so
                // repeated clicks while it runs do nothing.
                if (!wifiScanSettingsFragment.authorizing) {
                    wifiScanSettingsFragment.authorizing = true;
                    wifiScanSettingsFragment.render();
                    TextView textView = wifiScanSettingsFragment.progress;
                    if (textView != null) {
                        textView.setVisibility(View.VISIBLE);
                        TextView textView2 = wifiScanSettingsFragment.progress;
                        if (textView2 != null) {
                            textView2.setText(R.string.wifi_scan_fyt_authorize);
                            wifiScanSettingsFragment.runAsync(new WifiScanCallback(wifiScanSettingsFragment, 2));
                            break;
                        } else {
                            // progress is a late-initialized view; reaching here while it is unset
                            // throws as an uninitialized property.
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("progress");
                            throw null;
                        }
                    } else {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("progress");
                        throw null;
                    }
                }
                break;
            // Any action code other than 0, 1 or 2 opens developer options.
            default:
                wifiScanSettingsFragment.tryStartActivity(new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS"));
                break;
        }
    }
}
