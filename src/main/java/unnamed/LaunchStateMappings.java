/*
 * The branch numbers HandoffConnection.tryHoldPhone takes per LaunchState: a fresh AA connection
 * (1) bumps the key and begins, a duplicate selection (2) begins, a pending manufacturer result (3)
 * begins only for the same phone; every other state (0) holds the wake.
 */
package unnamed;

public final class LaunchStateMappings {
    public static final int[] $SwitchMap$unnamed$LaunchState = new int[LaunchState.values().length];

    static {
        $SwitchMap$unnamed$LaunchState[LaunchState.FRESH_AA.ordinal()] = 1;
        $SwitchMap$unnamed$LaunchState[LaunchState.DUPLICATE_SELECTION.ordinal()] = 2;
        $SwitchMap$unnamed$LaunchState[LaunchState.AWAITING_OEM_RESULT.ordinal()] = 3;
    }

    private LaunchStateMappings() {
    }
}
