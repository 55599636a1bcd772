/*
 * How a native Android Auto bridge route was confirmed: not at all, by the module naming itself
 * (identity), or only by its port answering (reachability).
 */
package unnamed;

public enum BridgeKind {
    NONE,
    IDENTITY,
    REACHABILITY
}
