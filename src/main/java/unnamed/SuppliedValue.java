/*
 * A value read through a supplier each time it is asked for; ConditionSupplier kind 13 checks
 * whether the supplier still gives the very same object.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class SuppliedValue {
    public final Function0 supplier;

    public SuppliedValue(Function0 supplier) {
        this.supplier = supplier;
    }
}
