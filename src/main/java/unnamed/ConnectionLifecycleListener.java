/*
 * The binder interface through which the Nearby service reports a connection's lifecycle.
 */
package unnamed;

import android.os.IInterface;

public interface ConnectionLifecycleListener extends IInterface {
}
