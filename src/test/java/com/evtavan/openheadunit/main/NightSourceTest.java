package com.evtavan.openheadunit.main;

import static com.evtavan.openheadunit.main.SettingsScreensTest.row;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import com.evtavan.openheadunit.aap.AapService;
import com.welt.openheadunit.R;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import standin.aaphone.StandInAaPhone;
import unnamed.Connected;

/** The night source picked in Settings > Dark mode decides the night sensor the stand-in phone gets. */
@RunWith(RobolectricTestRunner.class)
public class NightSourceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ServiceController<AapService> service;
    private StandInAaPhone phone;

    @After
    public void tearDown() throws Exception {
        if (this.phone != null) this.phone.close();
        if (this.service != null) this.service.destroy();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens Settings > Dark mode and picks the source at this place in its list. */
    private SettingsActivity pickSource(int index) throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, new Intent(context, SettingsActivity.class)
                .putExtra(SettingsActivity.EXTRA_START_SCREEN, R.id.darkModeFragment)).setup().get();
        row(activity, context.getString(R.string.night_source)).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The phone dials the wireless service and opens its channels. */
    private void project() throws Exception {
        this.service = Robolectric.buildService(AapService.class, new Intent("com.example.openheadunit.ACTION_START_WIRELESS")).create().startCommand(0, 1);
        AapService s = this.service.get();
        await(() -> s.wirelessManager().isRunning());
        this.phone = StandInAaPhone.dial("127.0.0.1", AapService.WIRELESS_PORT);
        this.phone.handshake();
        this.phone.discoverAndOpen();
        await(() -> s.getSession().state.getValue() instanceof Connected);
    }

    private boolean phoneIsTold(boolean night) {
        return this.phone.lastSensorBatch != null && this.phone.lastSensorBatch.getNightModeCount() == 1
                && this.phone.lastSensorBatch.getNightMode(0).getIsNightMode() == night;
    }

    private static String inMinutes(int minutes) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, minutes);
        return String.format(Locale.ROOT, "%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
    }

    /** Taps "Night starts at" and types the window into its dialog's two fields. */
    private void setWindow(SettingsActivity activity, String start, String end) throws Exception {
        View startRow = null;
        for (int i = 0; startRow == null; i++) {
            try {
                startRow = row(activity, context.getString(R.string.night_start_time));
            } catch (AssertionError notYet) {
                if (i > 300) throw notYet;
                Thread.sleep(10);
            }
        }
        startRow.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), fields);
        fields.get(0).setText(start);
        fields.get(1).setText(end);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void collect(View view, List<EditText> into) {
        if (view instanceof EditText) into.add((EditText) view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
    }

    @Test
    public void timeWindowDecidesTheNightSensor() throws Exception {
        SettingsActivity activity = pickSource(DarkModeFragment.SOURCE_TIME);
        setWindow(activity, inMinutes(-60), inMinutes(60));
        project();
        await(() -> phoneIsTold(true));

        // A window that has not begun yet: the next time tick turns the phone to day.
        setWindow(activity, inMinutes(120), inMinutes(180));
        context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        await(() -> phoneIsTold(false));
    }

    /** Before its first reading the light sensor leaves the unit's (day) mode; then darker than the threshold is night. */
    @Test
    public void lightSensorBelowItsThresholdIsNight() throws Exception {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(light);
        pickSource(DarkModeFragment.SOURCE_SENSOR);
        project();
        await(() -> phoneIsTold(false));

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[] {5f}).build());
        await(() -> phoneIsTold(true));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[] {300f}).build());
        await(() -> phoneIsTold(false));
    }
}
