/*
 * Callback that forwards a flag, an owner and its argument according to a kind code. Kind 0 goes
 * to the auto-start toggle handler and kind 1 to the dark-mode handler; any other kind starts an
 * Esp32RelayManager relay session.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import android.content.Context;

import com.evtavan.openheadunit.main.AutoStartFragment;
import com.evtavan.openheadunit.main.DarkModeFragment;

public final class FragmentActionFunction implements Function1 {
    public final int kind;
    public final boolean flag;
    public final Object owner;

    /**
     * Shortcut for kind 0 with an AutoStartFragment owner.
     */
    public FragmentActionFunction(AutoStartFragment owner, boolean flag) {
        this.kind = 0;
        this.flag = flag;
        this.owner = owner;
    }

    public FragmentActionFunction(Object obj, boolean z, int i) {
        this.kind = i;
        this.owner = obj;
        this.flag = z;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        boolean z = this.flag;
        Object obj2 = this.owner;
        switch (i) {
            case 0:
                return AutoStartFragment.onAutoStartToggled(z, (AutoStartFragment) obj2, (String) obj);
            case 1:
                return DarkModeFragment.onModeChosen((DarkModeFragment) obj2, z, (String) obj);
            default:
                // Here the owner must be a Context and the argument a non-null DisplayInfo.
                // getClass throws on null before the session starts, and NoResult.INSTANCE is
                // returned.
                Context context = (Context) obj2;
                DisplayInfo displayInfo = (DisplayInfo) obj;
                displayInfo.getClass();
                Esp32RelayManager.INSTANCE.startRelaySession(context, displayInfo, z);
                return NoResult.INSTANCE;
        }
    }
}
