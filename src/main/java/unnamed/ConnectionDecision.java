/*
 * The route chosen for a native Android Auto connection: blocked, one of the carrier routes
 * (ZBT module, BLINK, HCT, ZJ socket), or NORMAL, the phone's own wireless path.
 */
package unnamed;

public enum ConnectionDecision {
    BLOCKED,
    ZBT,
    BLINK,
    HCT,
    ZJ_SOCKET,
    NORMAL
}
