/*
 * Stateless singleton function that turns a WifiLauncherManager into a new AutoSearchState on
 * every call.
 */
package unnamed;

public final class WifiLauncherFactory extends rt0 implements ts0 {
    public static final WifiLauncherFactory INSTANCE = new WifiLauncherFactory();

    public WifiLauncherFactory() {
        super(1, AutoSearchState.class, "<init>", "<init>(Lcom/example/openheadunit/connection/wifi/WifiLauncherManager;)V", 0);
    }

    @Override // unnamed.ts0
    public final Object b(Object obj) {
        // Any other argument type throws ClassCastException, and null is rejected by getClass.
        WifiLauncherManager manager = (WifiLauncherManager) obj;
        manager.getClass();
        return new AutoSearchState(manager);
    }
}
