/*
 * Runs once the projection screen's bars and padding are applied (ImmersiveHelper's callback):
 * the screen re-applies what it shows from the settings.
 */
package unnamed;

import com.evtavan.openheadunit.aap.AapProjectionActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ImmersiveListener implements Function0<Unit> {
    public final AapProjectionActivity activity;

    public ImmersiveListener(AapProjectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        activity.refreshState();
        return Unit.INSTANCE;
    }
}
