/*
 * The ESP32 relay's saved settings (enabled, name, address, end AA on disconnect), in the same
 * preferences file that Esp32RelayManager reads.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class Esp32RelayStore {
    public final SharedPreferences prefs;

    public Esp32RelayStore(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences("Esp32Relay", Context.MODE_PRIVATE);
    }
}
