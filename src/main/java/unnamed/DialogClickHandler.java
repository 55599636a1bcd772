/*
 * Routes clicks from many dialogs through one DialogInterface.OnClickListener. caseId picks the
 * handler, and first and second are that handler's two arguments, cast to the types each case
 * expects, so a mismatched pair fails with ClassCastException at click time. Most cases pass the
 * dialog and the clicked value i to a static handler on the owning screen. Case 5 handles the
 * native CarPlay exit dialog inline, and case 8 ignores the click details.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evtavan.openheadunit.aap.AapProjectionActivity;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.connection.carplaynative.CarPlayNativeActivity;
import com.evtavan.openheadunit.main.Aa174Notice;
import com.evtavan.openheadunit.main.AudioStreamSettingsFragment;
import com.evtavan.openheadunit.main.AutoConnectFragment;
import com.evtavan.openheadunit.main.CustomizationFragment;
import com.evtavan.openheadunit.main.DeviceSpecificSettingsFragment;
import com.evtavan.openheadunit.main.DisplaysSettingsFragment;
import com.evtavan.openheadunit.main.ExitActionPolicy;
import com.evtavan.openheadunit.main.LoadingScreenFragment;
import com.evtavan.openheadunit.main.MapPickerFragment;
import com.evtavan.openheadunit.main.QuickSettingsFragment;
import com.evtavan.openheadunit.main.SettingsFragment;
import com.evtavan.openheadunit.main.settings.DisplaysChoices;
import com.welt.openheadunit.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    /**
     * Fixed at construction; together with the types of first and second it must match one of the
     * switch cases.
     */
    public final int caseId;
    public final Object first;
    public final Object second;

    public DialogClickHandler(int caseId, Object first, Object second) {
        this.caseId = caseId;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // i is the value Android passes to onClick: the chosen item's position for list dialogs,
        // or a button constant for button dialogs.
        switch (caseId) {
            case 0:
                Aa174Notice.onNoticeChoice((AppSettings) first, (Activity) second, dialogInterface, i);
                return;
            case 1:
                AapProjectionActivity.onExitOptionChosen((ArrayList) first, (AapProjectionActivity) second, i);
                return;
            case 2:
                AudioStreamSettingsFragment.onStreamOptionChosen((Function1) first, (AudioStreamSettingsFragment) second, dialogInterface, i);
                return;
            case 3:
                AutoConnectFragment.onNameEntered((EditText) first, (AutoConnectFragment) second, dialogInterface, i);
                return;
            case 4:
                AutoConnectFragment.onDeviceChosen((List) first, (AutoConnectFragment) second, dialogInterface, i);
                return;
            case 5: {
                // list holds the DialogOption entries shown in the exit dialog and is indexed by
                // i, so i must be an item position; choices other than the three handled ones do
                // nothing.
                List list = (List) first;
                CarPlayNativeActivity activity = (CarPlayNativeActivity) second;
                int choice = ((ExitOption) list.get(i)).titleResId;
                if (choice == R.string.exit_dialog_stop) {
                    // Only one of the two session kinds is stopped, chosen by usesNativeSession; a
                    // null active session or link is skipped.
                    if (!activity.wireless) {
                        CarPlaySessionManager session = CarPlayNativeActivity.getNativeSession();
                        if (session != null) {
                            session.requestStop("user exit");
                        }
                    } else {
                        CarPlayWirelessManager link = CarPlayNativeActivity.getWirelessSession();
                        if (link != null) {
                            link.endSession("user exit");
                        }
                    }
                    // The configured exit action decides whether AapService is also asked to stop;
                    // the activity finishes either way.
                    if (ExitActionPolicy.INSTANCE.dialogStop(activity.getSettings().getExitTarget() == AaExitAction.SHUTDOWN)
                            == ExitActionPolicy.Action.STOP_SERVICE) {
                        Intent intent = new Intent(activity, AapService.class);
                        intent.setAction("com.example.openheadunit.aap.action.STOP_SERVICE");
                        androidx.core.content.ContextCompat.startForegroundService(activity, intent);
                    }
                    activity.finish();
                } else if (choice == R.string.switch_driver) {
                    // Switching device hands the request to AapService and closes this activity.
                    Intent intent = new Intent(activity, AapService.class);
                    intent.setAction("com.example.openheadunit.ACTION_NATIVE_AA_SWITCH_DEVICE");
                    androidx.core.content.ContextCompat.startForegroundService(activity, intent);
                    activity.finish();
                } else if (choice == R.string.exit_dialog_background) {
                    activity.finish();
                }
                return;
            }
            case 6:
                CustomizationFragment.onCustomizationChosen((BooleanHolder) first, (CustomizationFragment) second, dialogInterface, i);
                return;
            case 7:
                DeviceSpecificSettingsFragment.onHeadUnitModelChosen((DeviceSpecificSettingsFragment) first, (List) second, dialogInterface, i);
                return;
            case 8:
                ((kotlin.jvm.functions.Function2) first).invoke("", ((SwitchTask) second).invoke());
                return;
            case 9:
                DisplaysSettingsFragment.onProjectionChosen((DisplaysChoices.ProjectionChoices) first, (DisplaysSettingsFragment) second, dialogInterface, i);
                return;
            case 10:
                DisplaysSettingsFragment.onRtpRefreshChosen((int[]) first, (DisplaysSettingsFragment) second, dialogInterface, i);
                return;
            case 11:
                LoadingScreenFragment.onLoadingScreenChosen((List) first, (LoadingScreenFragment) second, dialogInterface, i);
                return;
            case 12:
                MapPickerFragment.onMapConfirmed((CheckBox) first, (MapPickerFragment) second, dialogInterface, i);
                return;
            case 13:
                MapPickerFragment.onMapPackageChosen((MapPickerFragment) first, (String) second, dialogInterface, i);
                return;
            case 14:
                QuickSettingsFragment.onRendererChosen((QuickSettingsFragment) first, (RendererType[]) second, dialogInterface, i);
                return;
            case 15:
                SettingsFragment.onP2pCredentialsConfirmed((SettingsFragment) first, (P2pCredentials) second, dialogInterface, i);
                return;
            case 16:
                SettingsFragment.onFileChosen((SettingsFragment) first, (File) second, dialogInterface, i);
                return;
            case 17:
                SettingsFragment.onPreflightReportAction((SettingsFragment) first, (PreflightReport) second, dialogInterface, i);
                return;
            case 18:
                SettingsFragment.onTextDialogClick((Context) first, (String) second, dialogInterface, i);
                return;
            case 19:
                SettingsFragment.onListItemChosen((SettingsFragment) first, (ArrayList) second, dialogInterface, i);
                return;
            case 20:
                SettingsFragment.onOptionChosen((SettingsFragment) first, (SettingsChoice[]) second, dialogInterface, i);
                return;
            // Also covers caseId 21 and any other value not listed above.
            default:
                SettingsFragment.onItemListChosen((SettingsFragment) first, (List) second, dialogInterface, i);
                return;
        }
    }
}
