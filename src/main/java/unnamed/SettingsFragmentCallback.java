/*
 * Routes a text value to one of two SettingsFragment handlers chosen by which constructor built
 * the callback: (flag, fragment) sets mode 0 for onTextEntered, (fragment, flag) sets mode 1 for
 * onTextSubmitted.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import com.evtavan.openheadunit.main.SettingsFragment;

public final class SettingsFragmentCallback implements Function1 {

    public final int mode;

    public final SettingsFragment fragment;
    public final boolean flag;

    public SettingsFragmentCallback(boolean flag, SettingsFragment fragment) {
        this.mode = 0;
        this.flag = flag;
        this.fragment = fragment;
    }

    public SettingsFragmentCallback(SettingsFragment fragment, boolean flag) {
        this.mode = 1;
        this.fragment = fragment;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object obj) {
        // Any mode other than 0 goes to onTextSubmitted.
        switch (this.mode) {
            case 0:
                return SettingsFragment.onTextEntered(this.fragment, (String) obj, this.flag);
            default:
                return SettingsFragment.onTextSubmitted(this.fragment, (String) obj, this.flag);
        }
    }
}
