/*
 * The end of a persistent-profile purge in a Wi-Fi Direct group rotation: it logs how the purge
 * ended and, unless the manager has moved on to another session since, clears the pending
 * recreate and runs the rotation's next step (the group create).
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class GestureSettingCallback implements Function1 {
    public final WifiDirectManager manager;
    public final int generation;
    public final ServiceAction onDone;

    public GestureSettingCallback(WifiDirectManager manager, int generation, ServiceAction onDone) {
        this.manager = manager;
        this.generation = generation;
        this.onDone = onDone;
    }

    @Override
    public final Object invoke(Object outcome) {
        AppLog.i("WifiDirectManager: persistent profile purge " + outcome + ".");
        if (!this.manager.isSessionStale(this.generation, "Native AA group recreate after purge")) {
            this.manager.pendingRecreate = null;
            this.onDone.invoke();
        }
        return Unit.INSTANCE;
    }
}
