/*
 * The log level and the file log follow the settings. A "warn" level drops info lines from
 * logcat; log-source 1 with capture on writes lines into a file in the app's log folder, and
 * switching capture off closes it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;


import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppLogTest {
    final Context context = RuntimeEnvironment.getApplication();
    final SharedPreferences preferences = context.getSharedPreferences("log-test", 0);

    @After
    public void reset() {
        preferences.edit().clear().commit();
        AppLog.configure(context, preferences);
    }

    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AppLog.TAG)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void levelDropsLinesBelowIt() {
        preferences.edit().putInt("log-level", LogLevel.WARN.ordinal()).commit();
        AppLog.configure(context, preferences);
        Log4.info("quiet line");
        AppLog.warn("AapRead: skipped message: %s (suppressed=%d)", "bad", 3);
        assertFalse(logged("quiet line"));
        assertTrue(logged("AapRead: skipped message: bad (suppressed=3)"));
    }

    @Test
    public void directToFileWritesTheLogFile() throws Exception {
        preferences.edit().putInt("log-source", 1).putBoolean("log-capture-enabled", true).commit();
        AppLog.configure(context, preferences);
        FileLogger sink = (FileLogger) AppLog.fileSink;
        AppLog.error("disk line", new IllegalStateException("boom"));
        preferences.edit().putBoolean("log-capture-enabled", false).commit();
        AppLog.configure(context, preferences);
        assertNull(AppLog.fileSink);

        File file = sink.file;
        assertEquals(LogFiles.logDir(context), file.getParentFile());
        for (int i = 0; i < 50 && !Files.readString(file.toPath(), StandardCharsets.UTF_8).contains("boom"); i++) {
            Thread.sleep(20);
        }
        String text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("[OPENHU:E] disk line"));
        assertTrue(text, text.contains("IllegalStateException: boom"));
    }
}
