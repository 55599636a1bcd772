/*
 * What a Bluetooth cycle does to this unit's hands-free link (runCycleVerdict): it stays down
 * (STRANDS), cannot be told (UNKNOWN), or comes back (RECOVERS). Saved as the ordinal under
 * "native-aa-radio-cycle-verdict".
 */
package unnamed

enum class CycleOutcome { STRANDS, UNKNOWN, RECOVERS }
