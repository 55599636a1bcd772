/*
 * The in-app LOCATION_UPDATE broadcast carrying one fix under the "location" extra, as
 * HeadunitEventReceiver and EventDispatchReceiver read it.
 */
package unnamed;

import android.content.Intent;
import android.location.Location;

public final class IntentBuilder extends Intent {
    public static final String ACTION = "com.welt.openheadunit.LOCATION_UPDATE";
    public static final int flags = 0;

    public IntentBuilder(Location location) {
        super(ACTION);
        putExtra("location", location);
    }
}
