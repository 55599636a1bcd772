/*
 * Runnable that sends a key through MiscUtils.sendKeyDefault with its stored context, timeout and
 * reconnect flag, but only when no key was given or the manager still reports that key as current.
 */
package unnamed;

import android.content.Context;

public final class CarKeyLaunchTask implements Runnable {
    public final Integer key;
    public final CarKeyManager manager;
    public final Context context;
    public final int timeout;
    public final boolean forceReconnect;

    public CarKeyLaunchTask(Integer key, CarKeyManager manager, Context context, int timeout, boolean forceReconnect) {
        this.key = key;
        this.manager = manager;
        this.context = context;
        this.timeout = timeout;
        this.forceReconnect = forceReconnect;
    }

    @Override
    public final void run() {
        Integer key = this.key;
        CarKeyManager manager = this.manager;
        // A null key skips the check, so the send always happens. A key that is no longer current
        // turns the run into a no-op.
        if (key == null || manager.isCurrent(key)) {
            KeyLogUtils.sendKeyDefault(manager, this.context, this.timeout, this.forceReconnect, "carkey-dongfeng", 40);
        }
    }
}
