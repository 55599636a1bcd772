/*
 * Shared holder for the Android context, a preference store, the processor count and two cached
 * frame limits.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppContextHolder {
    public boolean enabled;
    public final int processorCount;
    /**
     * volatile, so a context set on one thread is visible to readers on other threads.
     */
    public volatile Context context;

    public SharedPreferences preferences;
    public Long cachedMinFrames;
    public Long cachedMaxFrames;

    public AppContextHolder() {
        int p = Runtime.getRuntime().availableProcessors();
        // A result below 1 is raised to 1, so processorCount is always at least 1.
        processorCount = p < 1 ? 1 : p;
        enabled = true;
    }
}
