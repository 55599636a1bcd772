/*
 * Outgoing message that carries one key press or release as an Input.InputReport and keeps the key
 * code for callers.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.Input;

public final class KeyInputReport extends AapMessage2 {
    public final int keyCode;

    public KeyInputReport(long timestamp, int keyCode, boolean isPress) {
        super(3, 32769, buildReport(timestamp, keyCode, isPress));
        this.keyCode = keyCode;
    }

    private static Input.InputReport buildReport(long timeStamp, int keyCode, boolean isPress) {
        Input.InputReport.Builder report = Input.InputReport.newBuilder();
        // The timestamp is scaled by 1,000,000, so 5 becomes 5,000,000.
        report.setTimestamp(timeStamp * 1000000L);
        Input.KeyEvent.Builder keyEvent = Input.KeyEvent.newBuilder();
        Input.Key.Builder key = Input.Key.newBuilder();
        key.setKeycode(keyCode);
        key.setDown(isPress);
        // Every report holds exactly one key with long press off and meta state 0; only the code
        // and the down state vary.
        key.setLongpress(false);
        key.setMetastate(0);
        keyEvent.addKeys(key);
        report.setKeyEvent(keyEvent.build());
        Input.InputReport inputReport = report.build();
        return inputReport;
    }
}
