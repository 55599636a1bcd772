/*
 * The local socket paths where a wireless module serves native Android Auto, tried in order by
 * NetworkInfoUtils.probe() and the connection choice. No module path is known to the app, so the
 * list is empty until something sets it; with no path, that route is never taken.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class InterfacePaths {
    public static volatile List paths = Collections.emptyList();

    private InterfacePaths() {
    }
}
