/*
 * Holds the registered client of each ApiKey and the handler that events for them are delivered on.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ApiManager {
    public final Map<ApiKey, ApiCallback> clients = new ConcurrentHashMap<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
}
