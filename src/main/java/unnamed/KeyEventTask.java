/*
 * Outgoing key report on the input channel, as the session's key callback (SessionEventHandler
 * type 1) sends it: action 0 is a press and any other action a release. the third argument, where the key
 * came from, is not sent: the report carries only the key and its state.
 */
package unnamed;

import android.os.SystemClock;
import com.evtavan.openheadunit.aap.protocol.proto.Input;

public final class KeyEventTask extends AapMessage2 {
    public KeyEventTask(int action, int keyCode, int source) {
        super(3, 32769, Input.InputReport.newBuilder()
                .setTimestamp(SystemClock.uptimeMillis() * 1000000L)
                .setKeyEvent(Input.KeyEvent.newBuilder().addKeys(Input.Key.newBuilder()
                        .setKeycode(keyCode).setDown(action == 0).setLongpress(false).setMetastate(0)))
                .build());
    }
}
