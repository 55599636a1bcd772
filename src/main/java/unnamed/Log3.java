/*
 * The app's logger under its third name, as the transport's timing lines reach it: log takes the
 * caller's clock reading, the line and its defaults mask, and writes the line at INFO through
 * AppLog.
 */
package unnamed;

import android.util.Log;

public final class Log3 extends AppLog {
    public static final Log3 INSTANCE = new Log3();

    public static void log(long time, String message, int mask) {
        println(Log.INFO, message);
    }
}
