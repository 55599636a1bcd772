/*
 * The row toggles of the two multi-choice pickers: kind 0 BluetoothDevicePicker, any other kind
 * NavigationSharePicker. values lists the rows' ids in dialog order; selection is the set that
 * the picker's OK button reports.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtavan.openheadunit.main.BluetoothDevicePicker;
import com.evtavan.openheadunit.main.NavigationSharePicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class ItemToggleListener implements DialogInterface.OnMultiChoiceClickListener {
    public final int kind;
    public final List values;
    public final Set selection;

    public ItemToggleListener(int kind, List values, Set selection) {
        this.kind = kind;
        this.values = values;
        this.selection = selection;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        switch (kind) {
            case 0:
                BluetoothDevicePicker.onItemToggled(values, selection, dialog, which, isChecked);
                break;
            default:
                NavigationSharePicker.onItemToggled(new ArrayList(values), selection, dialog, which, isChecked);
                break;
        }
    }
}
