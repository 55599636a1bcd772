/*
 * Holds the process-wide Wi-Fi Direct connection stage and phone details in observable values that
 * others read through the two adapters. Writers either set the stage outright, step it forward by
 * rank, or move it between named stages with compare-and-set; reset clears both values together.
 */
package unnamed;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Shared state of a Wi-Fi Direct connection attempt.
 */
public abstract class WifiDirectState {

    /** Current connection stage; null after a reset. */
    public static final MutableStateFlow state = StateFlowKt.MutableStateFlow(null);

    /** Current phone connection details. */
    public static final MutableStateFlow phoneState = StateFlowKt.MutableStateFlow(null);

    /** Read-only view of the stage. */
    public static final StateFlow stateFlow = FlowKt.asStateFlow(state);

    public static final StateFlow phoneFlow = FlowKt.asStateFlow(phoneState);

    /**
     * Cleared to zero whenever the stage is set outright or reset.
     */
    public static volatile long stateTimestamp = 0;

    /**
     * Sets the stage without the backward-transition check of {@link #advanceState}.
     */
    public static void setState(ConnectStage newState) {
        stateTimestamp = 0;
        state.setValue(newState);
    }

    /**
     * Clears the stage and the phone connection details.
     */
    public static void reset() {
        stateTimestamp = 0;
        state.setValue(null);
        phoneState.setValue(null);
    }

    /**
     * Arm a connection attempt from IDLE (or from a previous COMPLETE).
     */
    public static void armIfIdle() {
        // One compare-and-set without retry: if another thread changes the stage between the read
        // and the write, the arming is dropped. A null stage and any other stage stay as they are.
        ConnectStage current = (ConnectStage) state.getValue();
        ConnectStage next = current;
        if (current != null) {
            switch (current) {
                case IDLE:
                case COMPLETE:
                    next = ConnectStage.ARMED;
                    break;
                default:
                    break;
            }
        }
        if (next != current) {
            state.compareAndSet(current, next);
        }
    }

    /**
     * Advance to the next stage if the current stage is earlier.
     * Ignores backward transitions.
     */
    public static void advanceState(ConnectStage next) {
        ConnectStage current = (ConnectStage) state.getValue();
        // Equal ranks still write, and a null stage accepts any value; a current rank of 3 with a
        // next rank of 2 is skipped.
        if (current != null && next.rank < current.rank) {
            return; // Ignore backward transition
        }
        state.setValue(next);
    }

    /** Set the current phone connection details. */
    public static void setConnection(ConnectionNetworkDetail connectionNetworkDetail) {
        phoneState.setValue(connectionNetworkDetail);
    }

    /**
     * Moves an armed, searching or connected attempt to WAITING_FOR_PHONE.
     */
    public static void markWaitingForPhone() {
        Object current;
        ConnectStage next;
        // Retries until the compare-and-set wins; a stage outside the three listed is written back
        // unchanged, which ends the loop.
        do {
            current = state.getValue();
            next = (ConnectStage) current;
            if (next != null) {
                switch (next) {
                    case ARMED:
                    case SEARCHING:
                    case CONNECTED:
                        next = ConnectStage.WAITING_FOR_PHONE;
                        break;
                    default:
                        break;
                }
            }
        } while (!state.compareAndSet(current, next));
    }

    /**
     * Moves WAKING_PHONE on to WAITING_FOR_PHONE.
     */
    public static void markPhoneWaiting() {
        // Checks and writes in two separate steps rather than with compare-and-set.
        if ((ConnectStage) state.getValue() == ConnectStage.WAKING_PHONE) {
            state.setValue(ConnectStage.WAITING_FOR_PHONE);
        }
    }
}
