/*
 * Routes a View click to one of many actions chosen by an integer kind, so a single listener class
 * serves many screens. Each instance pairs a target object with its kind. onClick casts the target
 * to the type that kind expects, then either forwards to a static handler with the clicked view or
 * runs the action inline. A target whose type does not match its kind fails with
 * ClassCastException only when the click arrives, not at construction.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.evtavan.openheadunit.connection.carplaynative.CarPlayNativeActivity;
import com.evtavan.openheadunit.main.AboutFragment;
import com.evtavan.openheadunit.main.ActionPickerFragment;
import com.evtavan.openheadunit.main.AddNetworkAddressDialog;
import com.evtavan.openheadunit.main.AppDrawerFragment;
import com.evtavan.openheadunit.main.CustomizationFragment;
import com.evtavan.openheadunit.main.DeviceSpecificSettingsFragment;
import com.evtavan.openheadunit.main.DisplaysSettingsFragment;
import com.evtavan.openheadunit.main.Esp32RelaySettingsFragment;
import com.evtavan.openheadunit.main.FloatingButtonService;
import com.evtavan.openheadunit.main.HomeActionDialog;
import com.evtavan.openheadunit.main.LocationsFragment;
import com.evtavan.openheadunit.main.QuickSettingsFragment;
import com.evtavan.openheadunit.main.UsbListFragment;
import com.evtavan.openheadunit.main.settings.SettingItem;
import com.evtavan.openheadunit.main.settings.SettingsAdapter;
import com.evtavan.openheadunit.view.DpiLayoutPickerView;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ViewClickRouter implements View.OnClickListener {
    /**
     * Receiver of the action; its runtime type must match what the kind's branch casts it to.
     */
    public final Object target;
    /**
     * Selects the branch in onClick; values 0 to 23 have their own branches and any other value
     * runs the target as a Function0.
     */
    public final int kind;

    public ViewClickRouter(Object target, int kind) { this.kind = kind; this.target = target; }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: AboutFragment.onViewClicked((AboutFragment) target, view); return;
            case 1: ActionPickerFragment.onViewCreatedNavigateBack((ActionPickerFragment) target, view); return;
            case 2: ((Dialog) target).cancel(); return;
            case 3: AppDrawerFragment.onViewClicked((AppDrawerFragment) target, view); return;
            case 4: {
                CarPlayNativeActivity activity = (CarPlayNativeActivity) target;
                // A wireless session is ended and a non-wireless one is stopped, and a missing
                // session is skipped; the activity is finished in both cases, so the exit button
                // always closes the screen.
                if (activity.wireless) {
                    CarPlayWirelessManager mgr = CarPlayNativeActivity.getWirelessSession();
                    if (mgr != null) mgr.endSession("user exit");
                } else {
                    CarPlaySessionManager mgr = CarPlayNativeActivity.getNativeSession();
                    if (mgr != null) mgr.requestStop("user exit");
                }
                activity.finish();
                return;
            }
            case 5:
            case 10:
            case 16:
            case 18:
                // Material's own end-icon clicks (clear text, dropdown, custom, password toggle):
                // their delegates repeat the served TextInputLayout ones and stay out of the
                // build, so the served library handles these clicks itself.
                return;
            case 6: CustomizationFragment.onSwitchRowClicked((SwitchMaterial) target, view); return;
            case 7: DeviceSpecificSettingsFragment.onNavigateUpClick((DeviceSpecificSettingsFragment) target, view); return;
            case 8: DisplaysSettingsFragment.onNavigationClicked((DisplaysSettingsFragment) target, view); return;
            case 9: {
                DpiLayoutPickerView picker = (DpiLayoutPickerView) target;
                // Closing the advanced panel first commits a typed DPI and then drops focus and
                // the keyboard; opening it commits nothing. The flag is flipped afterwards, and
                // updateAdvancedToggle shows the panel and arrow for the new state.
                if (picker.showAdvanced) {
                    picker.commitTypedValue();
                    picker.hideKeyboard();
                }
                picker.showAdvanced = !picker.showAdvanced;
                picker.updateAdvancedToggle();
                return;
            }
            case 11: Esp32RelaySettingsFragment.handleNavigationClick((Esp32RelaySettingsFragment) target, view); return;
            case 12: FloatingButtonService.onButtonClicked((Context) target, view); return;
            case 13: HomeActionDialog.cancelDialog((Dialog) target, view); return;
            case 14: ((HomePagesHintView) target).dismiss(HintResult.GOT_IT); return;
            case 15: LocationsFragment.onViewClicked((LocationsFragment) target, view); return;
            case 17: {
                NightOverlayView overlay = (NightOverlayView) target;
                // Removing the pending update callbacks keeps the runnable from
                // firing again while hidden, and onHidden is told only when it is set.
                overlay.setVisibility(View.GONE);
                overlay.handler.removeCallbacks(overlay.updateRunnable);
                Function0 listener = overlay.onHidden;
                if (listener != null) listener.invoke();
                return;
            }
            case 19: QuickSettingsFragment.onViewClicked((QuickSettingsFragment) target, view); return;
            case 20: SettingsAdapter.ActionButtonViewHolder.onActionClicked((SettingItem.ActionButton) target, view); return;
            case 21: SettingsAdapter.ScopeNoticeViewHolder.onNoticeClicked((SettingItem.ScopeNotice) target, view); return;
            case 22: SettingsAdapter.SettingViewHolder.onEntryClicked((SettingItem.SettingEntry) target, view); return;
            case 23: UsbListFragment.onViewClicked((UsbListFragment) target, view); return;
            // Every kind outside 0 to 23 lands here.
            default: ((Function0) target).invoke();
        }
    }
}
