/*
 * Concrete connection that adds nothing to BaseMediaBrowserConnection; its constructor only
 * forwards the context, service component and options.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;

public class MediaBrowserConnection extends BaseMediaBrowserConnection {
    public MediaBrowserConnection(Context context, ComponentName serviceComponent, df options) {
        super(context, serviceComponent, options);
    }

}
