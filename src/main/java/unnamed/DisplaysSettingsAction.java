/*
 * Callback that passes the chosen string, with the stored options and saved selection, to a static
 * dialog builder on DisplaysSettingsFragment and returns whatever that builder makes.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import com.evtavan.openheadunit.main.DisplaysSettingsFragment;

/** Forwards a chosen option to one of the two display dialogs of the fragment, picked by {@code mode}. */
public final class DisplaysSettingsAction implements Function1 {

    public final int mode;
    public final DisplaysSettingsFragment fragment;
    public final String[] options;
    public final int saved;

    public DisplaysSettingsAction(DisplaysSettingsFragment fragment, String[] options, int selection, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.options = options;
        this.saved = selection;
    }

    @Override
    public Object invoke(Object o) {
        String value = (String) o;
        // Mode 0 builds the aux-role dialog, and every other value builds the aux-content dialog.
        switch (mode) {
            case 0:
                return DisplaysSettingsFragment.buildAuxRoleDialog(fragment, options, saved, value);
            default:
                return DisplaysSettingsFragment.buildAuxContentDialog(fragment, options, saved, value);
        }
    }
}
