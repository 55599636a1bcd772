/*
 * Routes clicks from many views through one View.OnClickListener: the kind number picks a handler,
 * and target and payload are cast to whatever that handler expects. Most kinds pass the clicked
 * view straight to a static method on another class. Three kinds carry their own logic: choosing a
 * DPI option on a DpiLayoutPickerView, handling an onboarding permission group, and the default
 * case, which runs a wrapped listener and then dismisses a Snackbar. Each instance is fixed
 * at construction, so one router serves one view and one action.
 */
package unnamed;

import com.google.android.material.snackbar.Snackbar;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.evtavan.openheadunit.main.AppDrawerAdapter;
import com.evtavan.openheadunit.main.AppDrawerItem;
import com.evtavan.openheadunit.main.HomeActionDialog;
import com.evtavan.openheadunit.main.HomeFragment;
import com.evtavan.openheadunit.main.MainActivity;
import com.evtavan.openheadunit.main.MapPickerFragment;
import com.evtavan.openheadunit.main.OnboardingAudioStep;
import com.evtavan.openheadunit.main.settings.SettingItem;
import com.evtavan.openheadunit.main.settings.SettingsAdapter;
import com.evtavan.openheadunit.main.settings.SettingsCategory;
import com.evtavan.openheadunit.main.settings.SettingsCategoryAdapter;
import com.evtavan.openheadunit.view.DpiLayoutPickerView;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;

// Click listener that forwards to one of several handlers, chosen by kind, with a target and a payload.
public final class ClickRouter implements View.OnClickListener {
    /**
     * Values 0 to 10 select a specific handler. Any other value, including a negative one, takes
     * the default wrap-and-dismiss path.
     */
    public final int kind;
    /**
     * target and payload are cast inside each branch, so a pairing that does not match kind only
     * fails, with ClassCastException, when the view is clicked.
     */
    public final Object target;
    public final Object payload;

    public ClickRouter(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                AppDrawerAdapter.ViewHolder.onItemClick((AppDrawerAdapter) target, (AppDrawerItem) payload, view);
                break;
            }
            case 1: { // selects a DPI option, keeping the previous size position where possible
                DpiLayoutPickerView pickerView = (DpiLayoutPickerView) target;
                DpiKey key = ((DpiOption) payload).pane;
                pickerView.userInteracted = true;
                // Looks up the option chosen before this click so that the position of its current
                // size can carry over to the new option.
                DpiOption previous = pickerView.findOption(pickerView.selectedKey);
                int sizeIndex = -1;
                if (previous != null) {
                    // indexOf gives -1 when the current size is not among the previous option's
                    // candidates. That later falls back to the new option's dpi.
                    sizeIndex = NetworkInfoUtils.candidateWidths(previous).indexOf(pickerView.manualDpi);
                }
                pickerView.selectedKey = key;
                DpiOption option = pickerView.findOption(key);
                // If the new key has no option, selectedKey has already changed, but the view is
                // neither refreshed nor notified.
                if (option != null) {
                    // In Auto mode, manualDpi stays unchanged even when the new option's
                    // candidates do not include it.
                    if (!pickerView.autoSelected) {
                        List sizes = NetworkInfoUtils.candidateWidths(option);
                        // The index is clamped to the last candidate. For example, if the old size
                        // sat at index 2 and the new option has 2 candidates, index 1 is used.
                        pickerView.manualDpi = sizeIndex >= 0
                                ? ((Number) sizes.get(sizeIndex > sizes.size() - 1 ? sizes.size() - 1 : sizeIndex)).intValue()
                                : option.dpi;
                    }
                    // refresh runs before the onChange callback. The callback is optional and is
                    // skipped when null.
                    pickerView.refreshUi();
                    kotlin.jvm.functions.Function0 listener = pickerView.onPickChanged;
                    if (listener != null) {
                        listener.invoke();
                    }
                }
                break;
            }
            case 2: {
                HomeActionDialog.dismissAndRun((Dialog) target, (HomeActionDialog.Action) payload, view);
                break;
            }
            case 3: {
                HomeFragment.onItemClick((HomeFragment) target, (Integer) payload, view);
                break;
            }
            case 4: {
                MainActivity.onErrorClick((MainActivity) target, (NativeAaFailure2) payload, view);
                break;
            }
            case 5: {
                MainActivity.onViewClick((MainActivity) target, (View) payload, view);
                break;
            }
            case 6: {
                MapPickerFragment.onInputClick((MapPickerFragment) target, (TextInputEditText) payload, view);
                break;
            }
            case 7: {
                OnboardingAudioStep.onChannelPlay((OnboardingAudioStep) target, (kotlin.jvm.functions.Function0) payload, view);
                break;
            }
            case 8: { // requests runtime permissions or opens the matching system settings screen
                OnboardingPermissions onboardingPermissions = (OnboardingPermissions) target;
                PermissionRequest group = (PermissionRequest) payload;
                androidx.fragment.app.FragmentActivity activity = onboardingPermissions.activity;
                androidx.activity.result.ActivityResultLauncher launcher = onboardingPermissions.intentLauncher;
                // The ordinal of the group type chooses between runtime permissions (0) and two
                // system settings screens (1 and 2).
                switch (group.group.ordinal()) {
                    case 0: {
                        List data = group.getPermissions();
                        // Keeps only the permissions that checkPermission does not report as
                        // granted. If all are granted, nothing else happens.
                        List missing = new ArrayList();
                        for (Object obj : data) {
                            if (androidx.core.content.ContextCompat.checkSelfPermission(activity, (String) obj) != PackageManager.PERMISSION_GRANTED) {
                                missing.add(obj);
                            }
                        }
                        if (!missing.isEmpty()) {
                            if (!missing.isEmpty()) {
                                // ask again unless every missing permission was already asked for and needs no rationale
                                for (Object obj : missing) {
                                    String str = (String) obj;
                                    // One missing permission that was never asked for, or that
                                    // needs a rationale, is enough to ask again. All missing
                                    // permissions are then recorded and requested together in a
                                    // single launch.
                                    if (!onboardingPermissions.requestedPermissions.contains(str)
                                            || PermissionHelper.shouldShowRationale(activity, str)) {
                                        onboardingPermissions.requestedPermissions.addAll(missing);
                                        onboardingPermissions.permissionRequester.launch(missing.toArray(new String[0]));
                                        return;
                                    }
                                }
                            }
                            // Reached only when every missing permission was requested before and
                            // PermissionHelper.shouldShowRationale returns false for each of them.
                            onboardingPermissions.openAppSettings();
                        }
                        break;
                    }
                    case 1: {
                        try {
                            // Tries the overlay settings screen scoped to this package first, then
                            // the unscoped screen. If both launches throw, openAppSettings is
                            // called.
                            launcher.launch(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", onboardingPermissions.getPackageUri()));
                        } catch (Exception e) {
                            try {
                                launcher.launch(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION"));
                            } catch (Exception e2) {
                                onboardingPermissions.openAppSettings();
                            }
                        }
                        break;
                    }
                    case 2: {
                        try {
                            // Follows the same two-step fallback as the overlay case, but for the
                            // write-settings screen.
                            launcher.launch(new Intent("android.settings.action.MANAGE_WRITE_SETTINGS", onboardingPermissions.getPackageUri()));
                        } catch (Exception e) {
                            try {
                                launcher.launch(new Intent("android.settings.action.MANAGE_WRITE_SETTINGS"));
                            } catch (Exception e2) {
                                onboardingPermissions.openAppSettings();
                            }
                        }
                        break;
                    }
                    default:
                        ErrorReporter2.noBranchMatched();
                        break;
                }
                break;
            }
            case 9: {
                SettingsAdapter.ToggleSettingViewHolder.onToggleClick((SettingItem.ToggleSettingEntry) target, (SettingsAdapter.ToggleSettingViewHolder) payload, view);
                break;
            }
            case 10: {
                SettingsCategoryAdapter.CategoryViewHolder.onCategoryClick((SettingsCategoryAdapter) target, (SettingsCategory) payload, view);
                break;
            }
            default: { // runs the wrapped listener, then dismisses
                // The wrapped listener runs first, and the snackbar is dismissed afterwards, so
                // the dismissal still happens after the listener's own work.
                Snackbar snackbar = (Snackbar) target;
                ((View.OnClickListener) payload).onClick(view);
                snackbar.dismiss();
                break;
            }
        }
    }
}
