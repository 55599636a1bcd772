/*
 * BaseState carrying one boolean value, fixed at construction.
 */
package unnamed;

public final class BooleanStateBase extends BaseState {
    public final boolean value;

    public BooleanStateBase(boolean z) {
        this.value = z;
    }
}
