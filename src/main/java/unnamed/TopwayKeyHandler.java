/*
 * Main-looper handler that TWUtil calls with the head unit's key messages (what 0x201): arg1 is
 * the key code and arg2 1 for a press, 0 for a release. Each edge is recorded on the receiver
 * (keyCode, lastEventTime) and sent on as that key with the source "carkey-topway".
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

public final class TopwayKeyHandler extends Handler {
    public static final int KEY_MESSAGE = 0x201;

    public final CarTopwayReceiver receiver;
    public final Context context;

    public TopwayKeyHandler(CarTopwayReceiver receiver, Context context, Looper looper) {
        super(looper);
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != KEY_MESSAGE || msg.arg1 <= 0) {
            return;
        }
        boolean down = msg.arg2 == 1;
        long now = SystemClock.uptimeMillis();
        receiver.lastEventTime = now;
        receiver.keyCode = down ? msg.arg1 : -1;
        Log4.info("CarTopwayReceiver: key " + msg.arg1 + (down ? " down" : " up"));
        receiver.sendKeyState(context, msg.arg1, down, msg.arg1, "carkey-topway", now);
    }
}
