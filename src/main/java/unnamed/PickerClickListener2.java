/*
 * Sends a dialog button click to the remove-all handler of one of two pickers, passing the target,
 * the dialog and the button index through unchanged. One class serves both dialogs.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import android.content.DialogInterface;

import com.evtavan.openheadunit.main.BluetoothDevicePicker;
import com.evtavan.openheadunit.main.NavigationSharePicker;

public final class PickerClickListener2 implements DialogInterface.OnClickListener {
    public final int pickerKind; // 0 = BluetoothDevicePicker, otherwise NavigationSharePicker
    public final Function1 target;

    public PickerClickListener2(int pickerKind, Function1 target) {
        this.pickerKind = pickerKind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (pickerKind) {
            case 0: BluetoothDevicePicker.onRemoveAllClicked(target, dialog, which); break;
            default: NavigationSharePicker.onRemoveAllClick(target, dialog, which); break;
        }
    }
}
