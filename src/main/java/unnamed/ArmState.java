/*
 * Three arm states with no data or behaviour attached; ordinals follow declaration order.
 */
package unnamed;

public enum ArmState {
    ARMED,
    DISARMED,
    CONCEALING
}
