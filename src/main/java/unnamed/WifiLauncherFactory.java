/*
 * Stateless singleton function that turns a DiscoverySession into a new AutoSearchState on
 * every call.
 */
package unnamed;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.functions.Function1;

public final class WifiLauncherFactory extends FunctionReferenceImpl implements Function1 {
    public static final WifiLauncherFactory INSTANCE = new WifiLauncherFactory();

    public WifiLauncherFactory() {
        super(1, AutoSearchState.class, "<init>", "<init>(Lcom/example/openheadunit/connection/wifi/DiscoverySession;)V", 0);
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Any other argument type throws ClassCastException, and null is rejected by getClass.
        DiscoverySession manager = (DiscoverySession) obj;
        manager.getClass();
        return new AutoSearchState(manager);
    }
}
