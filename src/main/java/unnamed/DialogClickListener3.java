/*
 * One dialog click listener class shared by several settings screens; which chooses the static
 * fragment handler that receives the dialog and the clicked button index.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtavan.openheadunit.main.DarkModeFragment;
import com.evtavan.openheadunit.main.KeymapFragment;
import com.evtavan.openheadunit.main.SettingsFragment;

public final class DialogClickListener3 implements DialogInterface.OnClickListener {
    public final int which;

    public DialogClickListener3(int which) {
        this.which = which;
    }

    @Override
    public final void onClick(DialogInterface dialog, int buttonIndex) {
        // 0 and 1 go to DarkModeFragment, 2 to KeymapFragment, 3 to the settings option handler,
        // and any other value to SettingsFragment.onSettingsDialogClick.
        switch (this.which) {
            case 0:
                DarkModeFragment.onDarkModeOptionClick(dialog, buttonIndex);
                return;
            case 1:
                DarkModeFragment.onDarkModeDialogClick(dialog, buttonIndex);
                return;
            case 2:
                KeymapFragment.onKeymapDialogClick(dialog, buttonIndex);
                return;
            case 3:
                SettingsFragment.onSettingsOptionClick(dialog, buttonIndex);
                return;
            default:
                SettingsFragment.onSettingsDialogClick(dialog, buttonIndex);
                return;
        }
    }
}
