/*
 * Single dialog click listener that dispatches on a type code to the matching static dialog
 * handler. It passes the captured target, the dialog and the clicked button. Types 0 to 7 map to
 * specific handlers, and any other code goes to VehicleInfoFragment. The target must be of the
 * class its type casts it to, or onClick throws ClassCastException.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtavan.openheadunit.main.AudioStreamSettingsFragment;
import com.evtavan.openheadunit.main.AutoConnectFragment;
import com.evtavan.openheadunit.main.DpiSettingsFragment;
import com.evtavan.openheadunit.main.HomeFragment;
import com.evtavan.openheadunit.main.MapPickerFragment;
import com.evtavan.openheadunit.main.NetworkListFragment;
import com.evtavan.openheadunit.main.VehicleInfoFragment;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    /**
     * The caller must pair the type code with a target of the class that type expects.
     */
    public DialogClickListener2(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    /**
     * Fixes the type at 2, so each click calls invoke on the getter.
     */
    public DialogClickListener2(SettingsFragmentGetter getter, Object config) {
        this.type = 2;
        this.target = getter;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                AudioStreamSettingsFragment.onDialogClick((AudioStreamSettingsFragment) this.target, dialogInterface, i);
                break;
            case 1:
                AutoConnectFragment.onDialogClick((AutoConnectFragment) this.target, dialogInterface, i);
                break;
            case 2:
                ((SettingsFragmentGetter) this.target).invoke();
                break;
            case 3:
                DpiSettingsFragment.onDialogClick((DpiSettingsFragment) this.target, dialogInterface, i);
                break;
            case 4:
                HomeFragment.onDialogClick((HomeFragment) this.target, dialogInterface, i);
                break;
            case 5:
                // Type 5 goes through HomeFragment with a ConditionSupplier target rather than a
                // fragment.
                HomeFragment.onConditionDialogClick((ConditionSupplier) this.target, dialogInterface, i);
                break;
            case 6:
                MapPickerFragment.onDialogClick((MapPickerFragment) this.target, dialogInterface, i);
                break;
            case 7:
                NetworkListFragment.onDialogClick((NetworkListFragment) this.target, dialogInterface, i);
                break;
            // Every other code, negative ones included, goes to VehicleInfoFragment.
            default:
                VehicleInfoFragment.onDialogClick((VehicleInfoFragment) this.target, dialogInterface, i);
                break;
        }
    }
}
