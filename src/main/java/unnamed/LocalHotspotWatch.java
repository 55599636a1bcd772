/*
 * Holds a WifiManager and a registered local-only hotspot callback, and unregisters that callback
 * through reflection. The static block builds a CompatUtils once, and the executor argument is not
 * stored.
 */
package unnamed;

import android.net.wifi.WifiManager;

import java.lang.reflect.InvocationTargetException;

public final class LocalHotspotWatch {
    public final WifiManager wifiManager;
    public Object callback;

    static {
        new CompatUtils(20);
    }

    public LocalHotspotWatch(WifiManager wifiManager, MainThreadExecutor executor) {
        this.wifiManager = wifiManager;
    }

    /**
     * The field is cleared before the call, so a second call returns at once even if this
     * unregister failed.
     */
    public final void unregisterCallback() {
        WifiManager manager = this.wifiManager;
        Object registered = this.callback;
        if (registered == null) {
            return;
        } else {
            this.callback = null;

            try {
                // The class and method are looked up by name, so on a platform lacking either, the
                // failure ends in the catch block instead of crashing.
                Class managerClass = manager.getClass();
                Class callbackClass = Class.forName("android.net.wifi.WifiManager$SoftApCallback");
                managerClass.getMethod("unregisterLocalOnlyHotspotSoftApCallback", callbackClass).invoke(manager, registered);
            } catch (Exception e) {
                Throwable cause = e;
                if (e instanceof InvocationTargetException) {
                    // Report the exception thrown by the invoked method, if any.
                    Throwable targetException = ((InvocationTargetException)e).getTargetException();
                    if (targetException != null) {
                        cause = targetException;
                    }
                }

                // Only the simple class name of the cause is logged, not its message.
                StringBuilder message = new StringBuilder();
                message.append("LocalHotspotFrequencyWatch: the unregister was refused: ");
                message.append(cause.getClass().getSimpleName());
                Log4.log(message.toString());
            }
        }

    }
}
