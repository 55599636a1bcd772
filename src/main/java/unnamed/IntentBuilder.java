/*
 * The in-app LOCATION_UPDATE broadcast carrying one fix under the "location" extra, as
 * HeadunitEventReceiver and EventDispatchReceiver read it; and the NAVIGATION_UPDATE broadcast
 * that NavigationStatusHandler sends for each navigation snapshot, one extra per value.
 */
package unnamed;

import android.content.Intent;
import android.location.Location;

public final class IntentBuilder extends Intent {
    public static final String ACTION = "com.welt.openheadunit.LOCATION_UPDATE";
    public static final String NAVIGATION_ACTION = "com.welt.openheadunit.NAVIGATION_UPDATE";
    public static final int flags = 0;

    public IntentBuilder(Location location) {
        super(ACTION);
        putExtra("location", location);
    }

    public IntentBuilder(Integer distance, Integer time, String text, int event, String car_next_direction,
            Integer side, Integer car_next_number, Integer car_next_angle, Integer distance_dest,
            Long time_arrival, String eta, String car_head) {
        super(NAVIGATION_ACTION);
        putExtra("distance", distance);
        putExtra("time", time);
        putExtra("text", text);
        putExtra("event", event);
        putExtra("car_next_direction", car_next_direction);
        putExtra("side", side);
        putExtra("car_next_number", car_next_number);
        putExtra("car_next_angle", car_next_angle);
        putExtra("distance_dest", distance_dest);
        putExtra("time_arrival", time_arrival);
        putExtra("eta", eta);
        putExtra("car_head", car_head);
    }
}
