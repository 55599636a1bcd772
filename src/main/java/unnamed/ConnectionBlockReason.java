/*
 * Enumerates the reasons a connection attempt is held back.
 */
package unnamed;

public enum ConnectionBlockReason {
   SDK_TOO_NEW,
   RADIO_STRANDS,
   REASON_NOT_CYCLEABLE,
   PAIRING_NEVER_RAN_AA,
   CALL_ACTIVE,
   SESSION_IN_PROGRESS,
   BUDGET_SPENT,
   TOO_SOON,
   COOLDOWN;
}
