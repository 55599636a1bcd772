/*
 * The route chosen for a native Android Auto connection: blocked, or one of the carrier routes
 * (ZBT module, BLINK, HCT, ZJ socket).
 */
package unnamed;

public enum ConnectionDecision {
    BLOCKED,
    ZBT,
    BLINK,
    HCT,
    ZJ_SOCKET
}
