/*
 * A zero-argument task bound to a WifiDirectManager, whose kind is set by which constructor is
 * used. The manager-first constructor sets kind 0, which calls refresh with the stored value. The
 * value-first constructor sets kind 1, which reports whether the stored value equals
 * activeRequest.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class WifiDirectTask3 implements Function0 {
    public final int kind;
    public final int expectedValue;
    public final WifiDirectManager owner;

    public WifiDirectTask3(int expectedValue, WifiDirectManager wifiDirectManager) {
        this.kind = 1;
        this.expectedValue = expectedValue;
        this.owner = wifiDirectManager;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.owner.refresh(this.expectedValue);
                return Unit.INSTANCE;
            default:
                // The comparison reads activeRequest when invoked, not at construction, so a
                // change after the task was built gives false.
                return this.expectedValue == this.owner.activeRequest;
        }
    }

    public WifiDirectTask3(WifiDirectManager wifiDirectManager, int expectedValue) {
        this.kind = 0;
        this.owner = wifiDirectManager;
        this.expectedValue = expectedValue;
    }
}
