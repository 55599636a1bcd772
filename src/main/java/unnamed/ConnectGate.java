/*
 * Set of connection gate outcomes with no attached behaviour; ordinals follow declaration order,
 * with Open last.
 */
package unnamed;

public enum ConnectGate {
    NotAnIphone,
    Disabled,
    BelowApiFloor,
    NoTunnel,
    NoSigner,
    AlreadyLive,
    UserExited,
    RefusedAaLive,
    AskPermission,
    RequestMode,
    Open
}
