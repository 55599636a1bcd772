/*
 * The context that the CarPlay audio sink (the StateHolder that AapServiceAction builds for the
 * box and the wireless manager) describes its device from.
 */
package unnamed;

import android.content.Context;

public final class DeviceInfoProvider {
    public final Context context;

    public DeviceInfoProvider(Context context) {
        this.context = context;
    }
}
