/*
 * Of these constants, the handoff request branch in ConditionSupplier yields only REQUESTED,
 * STATE_CHANGED and LOCAL_NOT_READY.
 */
package unnamed;

/**
 * Result of a connection request.
 */
public enum RequestOutcome {
    REQUESTED,
    NO_TARGET,
    NOT_PAIRED,
    UNKNOWN_STATE,
    HFP_ALREADY_CONNECTED,
    HFP_BUSY,
    STATE_CHANGED,
    SERVICE_UNAVAILABLE,
    CLOSED,
    WAKE_UNCONFIRMED,
    LOCAL_NOT_READY,
    SUBMISSION_UNCONFIRMED;
}
