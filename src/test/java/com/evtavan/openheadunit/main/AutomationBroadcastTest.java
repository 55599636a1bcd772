/*
 * Automation intents sent as "am broadcast" or Tasker sends them, to the manifest's
 * AutomationReceiver, with the answer read from the ordered broadcast's result as adb prints it.
 * The gated ones wait for "Allow external configuration", turned on in Settings. Log capture and
 * export run the stand-in logcat (stubs/bin, on the tests' PATH), which reads the log buffer that
 * the app's log calls are written to here.
 */
package com.evtavan.openheadunit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.evtavan.openheadunit.aap.AapService;
import com.welt.openheadunit.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppLog;
import unnamed.LogCaptureState;
import unnamed.LogFiles;

@RunWith(RobolectricTestRunner.class)
public class AutomationBroadcastTest {
    static final String P = "com.example.openheadunit.";
    final Context context = RuntimeEnvironment.getApplication();
    int resultCode;
    JSONObject result;

    @Before
    public void logBuffer() throws Exception {
        ShadowLog.stream = new PrintStream(new FileOutputStream(System.getenv("LOGCAT_BUFFER")), true, "UTF-8");
    }

    @After
    public void stop() {
        LogCaptureState.stop();
        ShadowLog.stream = null;
    }

    /** Sends the action as an ordered broadcast and keeps the receiver's result code and data. */
    void send(Intent intent) throws Exception {
        Object[] got = sendOrdered(context, intent);
        resultCode = got[0] != null ? (Integer) got[0] : resultCode;
        result = (JSONObject) got[1];
    }

    /** Sends the action to this app as an ordered broadcast: the receiver's result code and its data read as JSON, null where none came. */
    public static Object[] sendOrdered(Context context, Intent intent) {
        Object[] got = new Object[2];
        context.sendOrderedBroadcast(intent.setPackage(context.getPackageName()), null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                got[0] = getResultCode();
                try {
                    got[1] = new JSONObject(getResultData());
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }, null, 0, null, null);
        ShadowLooper.idleMainLooper();
        return got;
    }

    void allowExternalConfiguration() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsScreensTest.row(activity, context.getString(R.string.setting_allow_external_configuration)).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    static String text(File file) {
        try {
            return file != null && file.exists() ? Files.readString(file.toPath(), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static File newest(String prefix) {
        File[] files = LogFiles.logDir(RuntimeEnvironment.getApplication()).listFiles((dir, name) -> name.startsWith(prefix));
        File found = null;
        for (File file : files != null ? files : new File[0]) {
            if (found == null || file.getName().compareTo(found.getName()) > 0) found = file;
        }
        return found;
    }

    @Test
    public void gatedCommandWaitsForTheSettingAndServiceCommandsReachTheService() throws Exception {
        send(new Intent(P + "ACTION_GET_SETTINGS"));
        assertEquals(Activity.RESULT_CANCELED, resultCode);
        assertEquals("external configuration is off; turn on \"Allow external configuration\" in Settings", result.getString("error"));

        allowExternalConfiguration();
        send(new Intent(P + "ACTION_GET_SETTINGS"));
        assertEquals(Activity.RESULT_OK, resultCode);
        assertTrue(result.getJSONObject("settings").getJSONObject("settings").getBoolean("allow-external-configuration"));

        send(new Intent(P + "ACTION_EXIT"));
        assertTrue(result.getBoolean("ok"));
        Intent started = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AapService.class.getName(), started.getComponent().getClassName());
        assertEquals(P + "aap.action.STOP_SERVICE", started.getAction());
    }

    @Test
    public void logLevelAndCaptureFollowTheCommands() throws Exception {
        ServiceController<AapService> service = Robolectric.buildService(AapService.class).create();
        allowExternalConfiguration();
        send(new Intent(P + "ACTION_SET_LOG_LEVEL").putExtra("level", "WARN"));
        assertEquals("warn", result.getString("level"));
        await(() -> AppLog.level == Log.WARN);

        send(new Intent(P + "ACTION_START_LOG_CAPTURE"));
        assertTrue(result.getBoolean("ok"));
        AppLog.warn("captured warning");
        Log.i("OtherApp", "info below the capture level");
        AppLog.error("captured error");
        await(() -> text(newest("OHU_Capture_")).contains("E OPENHU: captured error"));
        String captured = text(newest("OHU_Capture_"));
        assertTrue(captured, captured.contains("W OPENHU: captured warning"));
        assertFalse(captured, captured.contains("info below the capture level"));

        Process logcat = LogCaptureState.process;
        send(new Intent(P + "ACTION_STOP_LOG_CAPTURE"));
        assertNull(LogCaptureState.process);
        await(() -> !logcat.isAlive());
        service.destroy();
    }

    @Test
    public void exportLogWritesTheLogFileAndSettingsShowIt() throws Exception {
        allowExternalConfiguration();
        send(new Intent(P + "ACTION_EXPORT_LOG").putExtra("path", "/etc"));
        assertEquals(Activity.RESULT_CANCELED, resultCode);
        assertEquals("/etc is not a directory this app may write to; use the app's Downloads or files directory", result.getString("error"));

        AppLog.info("before the export");
        send(new Intent(P + "ACTION_EXPORT_LOG"));
        assertTrue(result.getBoolean("exporting"));
        await(() -> text(newest("OHU_Log_")).contains("I OPENHU: before the export"));

        // The same export from the settings list (advanced tier, Debug) shows where it went.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.tabAdvanced).performClick();
        SettingsScreensTest.row(activity, context.getString(R.string.settings_export_logs)).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(context.getString(R.string.log_saved_to, newest("OHU_Log_").getAbsolutePath()), message.getText().toString());
    }
}
