/*
 * The OK button of the two multi-choice pickers: kind 0 BluetoothDevicePicker, any other kind
 * NavigationSharePicker; the picker reports the edited selection to onResult.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtavan.openheadunit.main.BluetoothDevicePicker;
import com.evtavan.openheadunit.main.NavigationSharePicker;

import java.util.Set;

import kotlin.jvm.functions.Function1;

public final class PickerClickListener implements DialogInterface.OnClickListener {
    public final Function1 onResult;
    public final Set selection;
    public final int kind;

    public PickerClickListener(Function1 onResult, Set selection, int kind) {
        this.onResult = onResult;
        this.selection = selection;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                BluetoothDevicePicker.onConfirmSelection(onResult, selection, dialog, which);
                break;
            default:
                NavigationSharePicker.onConfirmSelection(onResult, selection, dialog, which);
                break;
        }
    }
}
