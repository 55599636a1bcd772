/*
 * Increments the shared IntHolder by one each time it is invoked and returns Unit; both modes
 * behave the same.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CounterIncrement implements Function0 {
    public final int mode;
    public final IntHolder holder;

    public CounterIncrement(IntHolder o, int i) {
        this.mode = i;
        this.holder = o;
    }

    @Override // unnamed.NoArgFunction
    public final Object invoke() {
        int i = this.mode;
        Unit unitObject = Unit.INSTANCE;
        IntHolder intHolder = this.holder;
        switch (i) {
            case 0:
                // Not atomic, so concurrent callers must synchronize on their own.
                intHolder.value++;
                return unitObject;
            default:
                intHolder.value++;
                return unitObject;
        }
    }
}
