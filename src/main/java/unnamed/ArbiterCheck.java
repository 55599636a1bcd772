/*
 * A check that ConnectionArbiter runs later (SwitchTask kind 9: the USB retry window; ConditionSupplier
 * kind 17: the give-back), fixed to the arbitration generation it was made in, so that it does
 * nothing once a newer attempt has begun.
 */
package unnamed;

public final class ArbiterCheck {
    public final long generation;

    public ArbiterCheck(long generation) {
        this.generation = generation;
    }
}
