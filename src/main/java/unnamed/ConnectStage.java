/*
 * The stages of a connection attempt, in the order they are reached. rank orders them for
 * WifiDirectState.advanceState (a lower rank never replaces a higher one), progress is the share
 * of the home card's progress bar (1 to 90) and labelRes the text shown for the stage on the pill
 * and the card.
 */
package unnamed;

import com.welt.openheadunit.R;

public enum ConnectStage {
    IDLE(0, 1, R.string.stage_idle),
    ARMED(1, 5, R.string.stage_armed),
    SEARCHING(2, 10, R.string.stage_searching),
    WAKING_PHONE(3, 15, R.string.stage_waking_phone),
    WAITING_FOR_PHONE(3, 20, R.string.stage_waiting_for_phone),
    USB_ATTACHED(3, 20, R.string.stage_usb_attached),
    USB_SWITCHING(4, 30, R.string.stage_usb_switching),
    PHONE_ANSWERED(4, 30, R.string.stage_phone_answered),
    PREPARING_NETWORK(5, 40, R.string.stage_preparing_network),
    CREATING_NETWORK(6, 50, R.string.stage_creating_network),
    CONNECTED(7, 60, R.string.stage_connected),
    CONNECTING(8, 70, R.string.stage_connecting),
    SECURING(9, 80, R.string.stage_securing),
    STARTING_PROJECTION(10, 90, R.string.stage_starting_projection),
    COMPLETE(11, 90, R.string.stage_complete);

    public final int rank;
    public final int progress;
    public final int labelRes;

    ConnectStage(int rank, int progress, int labelRes) {
        this.rank = rank;
        this.progress = progress;
        this.labelRes = labelRes;
    }
}
