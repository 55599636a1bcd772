/*
 * One OnCheckedChangeListener class shared by several screens, with kind choosing what a change
 * does. Kind 0 is Material's own chip wiring, which the served Chip does itself. Kinds 1 to 3 pass the change to static handlers of the map picker, a toggle
 * setting entry or the settings fragment. Any other kind saves the Wi-Fi scan toggle and refreshes
 * the scan manager and the fragment.
 */
package unnamed;

import android.content.Context;
import android.widget.CompoundButton;

import com.evtavan.openheadunit.connection.wifi.scan.WifiScanSettingsFragment;
import com.evtavan.openheadunit.main.MapPickerFragment;
import com.evtavan.openheadunit.main.SettingsFragment;
import com.evtavan.openheadunit.main.settings.SettingItem;
import com.evtavan.openheadunit.main.settings.SettingsAdapter;
import com.google.android.material.chip.Chip;

/**
 * Grouped checked/unchecked OnCheckedChangeListener instances, identified by an integer
 * kind.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

  public final int kind;

  public final Object target;

  public CheckedChangeListener(Object obj, int i) {
    this.kind = i;
    this.target = obj;
  }

  @Override
  public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
    int i = this.kind;
    Object obj = this.target;
    switch (i) {
      case 0:
        // Material's own chip wiring (check group and the chip's listener): the served Chip keeps
        // its group in step and calls its listener itself.
        return;
      case 1: {
        MapPickerFragment.onToggleChecked((MapPickerFragment) obj, compoundButton, z);
        return;
      }
      case 2: {
        SettingsAdapter.ToggleSettingViewHolder.onToggleChecked((SettingItem.ToggleSettingEntry) obj, compoundButton, z);
        return;
      }
      case 3: {
        SettingsFragment.onSwitchChecked((SettingsFragment) obj, compoundButton, z);
        return;
      }
      default: {
        WifiScanSettingsFragment wifiScanSettingsFragment = (WifiScanSettingsFragment) obj;
        // While the fragment's ignoreCheckedChange flag is set, the change is dropped and nothing
        // is saved.
        if (!wifiScanSettingsFragment.ignoreCheckedChange) {
          Context context = WifiScanManager.context;
          if (context != null) {
            // commit writes synchronously and returns whether the write succeeded; a failed write
            // throws an IllegalStateException-style error instead of updating state.
            boolean committed = 
                context.getSharedPreferences("wifi-scan-option", 0)
                    .edit().putBoolean("enabled", z).commit();
            if (committed) {
              // After a successful save, changed is cleared, recovery is requested when enabling
              // or cancelled when disabling, and then state and the screen are refreshed.
              WifiScanManager.changed = false;

              if (!z) {
                WifiScanManager.cancelRecovery();
              } else {
                WifiScanManager.requestRecovery();
              }
              WifiScanManager.updateState();
              wifiScanSettingsFragment.render();
              return;
            }
            throw new IllegalStateException("Check failed.");
          }
          kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("context");
          throw null;
        }
        return;
      }
    }
  }
}
