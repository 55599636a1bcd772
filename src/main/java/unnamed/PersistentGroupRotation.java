/*
 * Runs one step of a Wi-Fi Direct group rotation for the given session generation and does nothing
 * if that session is stale. Below API 29, with no advertised WPP endpoint and with save enabled or
 * program disabled, it purges through the hidden persistent-group API. In that path a PurgeLock
 * joins WifiDirectTask3, the completion callback and a 3 s timeout, and a proxy listener passes
 * results to PersistentGroupInfoHandler. Every other live path clears pendingRecreate and calls
 * onDone directly. Every path returns unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Handler;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class PersistentGroupRotation implements Function0 {
    public final WifiDirectManager manager;
    public final int generation;
    public final ServiceAction onDone;
    public final AppSettings settings;
    public final WifiP2pManager p2pManager;
    public final WifiP2pManager.Channel channel;

    public PersistentGroupRotation(WifiDirectManager wifiDirectManager, int i, ServiceAction action, AppSettings appSettings, WifiP2pManager wifiP2pManager, WifiP2pManager.Channel channel) {
        this.manager = wifiDirectManager;
        this.generation = i;
        this.onDone = action;
        this.settings = appSettings;
        this.p2pManager = wifiP2pManager;
        this.channel = channel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Object newProxyInstance;
        WifiDirectManager wifiDirectManager = this.manager;
        int i = this.generation;
        Unit unit = Unit.INSTANCE;
        if (!wifiDirectManager.isSessionStale(i, "Native AA group recreate")) {
            // Below 29, an advertised WPP endpoint holds the purge off: pendingRecreate is cleared
            // and onDone runs without touching the pending-rotation flag.
            if (Build.VERSION.SDK_INT >= 29 || !wifiDirectManager.isWppEndpointAdvertised())
            {
                AppSettings appSettings = this.settings;
                boolean persistAaProgram = appSettings.getPersistAaProgram();
                boolean persistAaSave = appSettings.getPersistAaSave();
                // Below 29, save=true or program=false leads to the purge; for example, save=false
                // with program=false purges. Only program=true with save=false skips it. At 29 and
                // above this test is always false, so the else branch finishes at once.
                if (Build.VERSION.SDK_INT < 29 && (persistAaSave || !persistAaProgram)) {
                    KeyLogUtils.putBooleanPref(appSettings, "wifi-direct-rotation-pending", false);
                    final String str = wifiDirectManager.groupNetworkName;
                    Handler handler = wifiDirectManager.handler;
                    final WifiDirectTask3 task = new WifiDirectTask3(i, wifiDirectManager);
                    final GestureSettingCallback gestureSettingCallback = new GestureSettingCallback(wifiDirectManager, i, this.onDone);
                    WifiP2pManager p2pManager = this.p2pManager;
                    final WifiP2pManager.Channel channel = this.channel;
                    handler.getClass();
                    final PurgeLock lock = new PurgeLock(handler, task, gestureSettingCallback);
                    try {
                        // The persistent group listener is a hidden API, so it is reached by reflection.
                        Class<?> listenerClass = Class.forName("android.net.wifi.p2p.WifiP2pManager$PersistentGroupInfoListener");
                        Class<?> managerClass = p2pManager.getClass();
                        Class<?>[] clsArr = new Class[2];
                        clsArr[0] = WifiP2pManager.Channel.class;
                        clsArr[1] = listenerClass;
                        Method requestMethod = managerClass.getMethod("requestPersistentGroupInfo", clsArr);
                        ClassLoader classLoader = listenerClass.getClassLoader();
                        Class<?>[] clsArr2 = {listenerClass};
                        final WifiP2pManager wifiP2pManager = p2pManager;
                        PersistentGroupInfoHandler invocationHandler = new PersistentGroupInfoHandler(lock, wifiP2pManager, channel, str);
                        newProxyInstance = Proxy.newProxyInstance(classLoader, clsArr2, invocationHandler);
                        // The timeout is posted before the request, so the lock ends after 3000 ms
                        // even if the listener never answers. The request is sent only while the
                        // lock still reports active.
                        handler.postDelayed(lock.timeout, 3000L);
                        if (lock.isActive()) {
                            requestMethod.invoke(p2pManager, channel, newProxyInstance);
                        }
                    } catch (Throwable th) {
                        Throwable th2 = th;
                        lock.abort("unavailable (" + th2.getClass().getSimpleName() + ": " + th2.getMessage() + ')');
                    }
                } else {
                    KeyLogUtils.putBooleanPref(appSettings, "wifi-direct-rotation-pending", false);
                    wifiDirectManager.pendingRecreate = null;
                    this.onDone.invoke();
                }
            } else {
                AppLog.i("WifiDirectManager: holding the persistent profile purge until the advertised WPP endpoint is retired.");
                this.manager.pendingRecreate = null;
                this.onDone.invoke();
            }
        }
        return unit;
    }
}
