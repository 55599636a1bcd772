/*
 * Reasons a connection attempt starts; ordinals follow declaration order.
 */
package unnamed;

public enum ConnectTrigger {
    PLUG_IN,
    USER,
    APP_START,
    RECONNECT,
    WAKE,
    BOOT
}
