/*
 * Stand-in for the Topway head unit's TWUtil device API (android.tw.john.TWUtil over /dev/tw), which
 * the app reaches by reflection (CarTopwayReceiver). open fails as on a unit without /dev/tw until a
 * test says the device is there; a started instance hands each key the unit reports to the handlers
 * added to it, as a message of one of the ids it was opened for (0x201: arg1 the key code, arg2 1
 * for a press and 0 for a release).
 */
package android.tw.john;

import android.os.Handler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TWUtil {
    /** Whether this machine has the unit's /dev/tw. */
    public static volatile boolean devicePresent;
    private static final List<TWUtil> started = new CopyOnWriteArrayList<>();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private short[] messages = new short[0];

    /** Opens /dev/tw for the given message ids: 0 on success, -1 without the device. */
    public int open(short[] messageIds) {
        if (!devicePresent) {
            return -1;
        }
        this.messages = messageIds.clone();
        return 0;
    }

    public void start() {
        started.add(this);
    }

    public void addHandler(String tag, Handler handler) {
        this.handlers.put(tag, handler);
    }

    public void removeHandler(String tag) {
        this.handlers.remove(tag);
    }

    public void stop() {
        started.remove(this);
    }

    public void close() {
        this.messages = new short[0];
        this.handlers.clear();
    }

    /** The unit reports a key edge (message 0x201) to every started instance opened for it. */
    public static void key(int code, boolean down) {
        for (TWUtil tw : started) {
            for (short id : tw.messages) {
                if (id == 0x201) {
                    for (Handler handler : tw.handlers.values()) {
                        handler.obtainMessage(0x201, code, down ? 1 : 0).sendToTarget();
                    }
                }
            }
        }
    }
}
