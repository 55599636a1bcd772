/*
 * A home-screen check of one connection kind: HomeFragment.checkConnection starts that connection
 * (ConditionSupplier kind 23).
 */
package unnamed;

import com.evtavan.openheadunit.main.HomePrimaryPolicy;

public final class ConnectionProbe {
    public final HomePrimaryPolicy.Connection connection;

    public ConnectionProbe(HomePrimaryPolicy.Connection connection) {
        this.connection = connection;
    }
}
