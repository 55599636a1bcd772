/*
 * Runs one of three UI steps for the projection activity, chosen by mode. Mode 0 hides the given
 * view, restores its alpha and moves focus to the activity's focusView. Mode 1 initializes the
 * view, shows one-time notices and may offer auto-start for the last Bluetooth phone. Any other
 * mode applies immersive display settings to the window. The activity and view are fixed at
 * construction and only read here. The two-argument constructor always gives mode 0, while the
 * three-argument one takes the mode explicitly.
 */
package unnamed;

import kotlin.collections.SetsKt;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.view.Window;

import com.evtavan.openheadunit.aap.AapProjectionActivity;
import com.evtavan.openheadunit.main.AutoStartOfferPolicy;
import com.welt.openheadunit.R;

import java.util.Set;

public final class ProjectionSetupTask2 implements Runnable {
    public final int mode;
    public final View view;
    public final AapProjectionActivity activity;

    public ProjectionSetupTask2(View view, AapProjectionActivity aapProjectionActivity) {
        this.mode = 0;
        this.view = view;
        this.activity = aapProjectionActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // z ends true only when a Bluetooth adapter exists and is enabled. z2 starts true; mode 1
        // clears it when there are no auto-start entries, and the default mode clears it when this
        // activity is not the resumed one.
        boolean z = false;
        boolean z2 = true;
        switch (this.mode) {
            case 0:
                View view = this.view;
                AapProjectionActivity aapProjectionActivity = this.activity;
                if (view != null) {
                    // Resetting alpha to 1 after hiding means the view is opaque
                    // if it is shown again.
                    view.setVisibility(View.GONE);
                }
                if (view != null) {
                    view.setAlpha(1.0f);
                }
                View view2 = aapProjectionActivity.focusView;
                // With no focusView, focus is left where it is.
                if (view2 == null) {
                    return;
                }
                view2.requestFocus();
                return;
            case 1:
                AapProjectionActivity aapProjectionActivity2 = this.activity;
                View view3 = this.view;
                aapProjectionActivity2.initView(view3);
                // The renderer confirmation is posted only while the pending flag is set and the
                // activity has not marked it handled. runOnUiThread makes the message run on the
                // UI thread.
                if (aapProjectionActivity2.getSettings().getPrefs().getBoolean("pending-renderer-confirm", false) && !aapProjectionActivity2.rendererConfirmHandled) {
                    aapProjectionActivity2.runOnUiThread(new MessageTask(1, aapProjectionActivity2, "the setup wizard changed the renderer"));
                }
                // The gesture hint is shown once: the flag is written right after the toast, so
                // later runs skip it, and apply() saves it asynchronously.
                if (!aapProjectionActivity2.getSettings().getPrefs().getBoolean("gesture_hint_shown", false)) {
                    DexFormat.showToast(R.string.gesture_hint, 1, aapProjectionActivity2, true);
                    aapProjectionActivity2.getSettings().getPrefs().edit().putBoolean("gesture_hint_shown", true).apply();
                }
                // The auto-start offer is considered only when it was not dismissed, no connection
                // is pending or active, and the mode is NATIVE. The listed radio types, or a
                // missing or disabled adapter, also skip it.
                if (!aapProjectionActivity2.offerDismissed && aapProjectionActivity2.pendingConnection == null && aapProjectionActivity2.activeConnection == null && aapProjectionActivity2.getSettings().getConnectionMode() == ConnectionMode2.NATIVE) {
                    ConnectionDecision evaluateRadio = ProfileInstallerAdapter.evaluateRadio(aapProjectionActivity2);
                    if (evaluateRadio != ConnectionDecision.ZBT && evaluateRadio != ConnectionDecision.BLINK && evaluateRadio != ConnectionDecision.HCT && evaluateRadio != ConnectionDecision.ZJ_SOCKET) {
                        BluetoothAdapter adapter = BluetoothDeviceChecks.getAdapter(aapProjectionActivity2);
                        if (adapter != null && adapter.isEnabled()) {
                            z = true;
                        }
                        if (z) {
                            String lastAddress = aapProjectionActivity2.getSettings().getSavedBtMac();
                            DeviceList deviceList = DeviceList.listBonded(aapProjectionActivity2, aapProjectionActivity2.getSettings().getIncludedDevices(), aapProjectionActivity2.getSettings().getExcludedDevices());
                            AutoStartOfferPolicy autoStartOfferPolicy = AutoStartOfferPolicy.INSTANCE;
                            int size = deviceList.phones.size();
                            // These are the addresses already answered. A missing set is treated
                            // as empty, so the policy never gets null.
                            Set<String> stringSet = aapProjectionActivity2.getSettings().getPrefs().getStringSet("auto-start-offer-answered-macs", null);
                            if (stringSet == null) {
                                stringSet = SetsKt.emptySet();
                            }
                            if (aapProjectionActivity2.getSettings().getAutoStartEntries().isEmpty()) {
                                z2 = false;
                            }
                            // The policy decides from the paired phone count, the last address,
                            // the answered addresses and whether auto-start entries exist.
                            if (autoStartOfferPolicy.offers(size, lastAddress, stringSet, z2)) {
                                BluetoothDevice findDeviceByAddress = deviceList.findDeviceByAddress(lastAddress);
                                // The shown name falls back to the raw address when the device is
                                // not in the list or has no name, so an unknown last address is
                                // shown as that address.
                                String name = findDeviceByAddress != null ? findDeviceByAddress.getName() : null;
                                if (name == null) {
                                    name = lastAddress;
                                }
                                // The offer itself is posted to the UI thread with both the
                                // display name and the address.
                                aapProjectionActivity2.runOnUiThread(new DispatchRunnable2(aapProjectionActivity2, name, lastAddress, 0));
                            }
                        }
                    }
                }
                return;
            default:
                AapProjectionActivity aapProjectionActivity3 = this.activity;
                View view4 = this.view;
                // A screen mode set on the activity overrides the saved setting; the settings
                // value is used only when the field is null.
                ScreenMode screenMode = aapProjectionActivity3.screenMode;
                if (screenMode == null) {
                    screenMode = aapProjectionActivity3.getSettings().getScreenMode();
                }
                ScreenMode screenMode2 = screenMode;
                // z2 becomes false when the tracker's resumed activity is some other one, and that
                // flag is passed to ImmersiveHelper.apply.
                if (!aapProjectionActivity3.isProjectionInFront()) {
                    z2 = false;
                }
                Window window = aapProjectionActivity3.getWindow();
                ImmersiveHelper.apply(window, view4, screenMode2, z2, new ImmersiveListener(aapProjectionActivity3));
                return;
        }
    }

    /**
     * Mode 0 from this constructor behaves the same as the two-argument constructor.
     */
    public ProjectionSetupTask2(AapProjectionActivity aapProjectionActivity, View view, int i) {
        this.mode = i;
        this.activity = aapProjectionActivity;
        this.view = view;
    }
}
