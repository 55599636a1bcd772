/*
 * What one tick of the call-raise loop does (ProjectionActionTask 5): wait for the next tick, raise
 * the projection over the call screen, or finish. The tick branches on these ordinals.
 */
package unnamed;

public enum CallRaiseStep {
    WAIT,
    RAISE,
    DONE
}
