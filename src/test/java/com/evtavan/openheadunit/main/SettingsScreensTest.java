package com.evtavan.openheadunit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.welt.openheadunit.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = new AppSettings(context).preferences();

    private SettingsActivity open(int screen) {
        Intent intent = new Intent(context, SettingsActivity.class).putExtra(SettingsActivity.EXTRA_START_SCREEN, screen);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    public static Fragment current(SettingsActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The row whose title reads the given text, laid out in the screen's list. */
    public static View row(SettingsActivity activity, String title) {
        // A screen may rebuild its rows off the main thread (a choice just made): wait up to 5 s for the row.
        for (int attempt = 0; attempt < 250; attempt++) {
            ShadowLooper.idleMainLooper();
            View screen = current(activity).requireView();
            RecyclerView list = screen.findViewById(R.id.recycler_view);
            if (list == null) list = screen.findViewById(R.id.settingsRecyclerView);
            list.measure(View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1024, 20000);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(R.id.setting_title);
                if (t != null && title.contentEquals(t.getText())) return list.getChildAt(i);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Taps the row with this title and picks the item at index in the list dialog it opens. */
    private static void chooseInDialog(SettingsActivity activity, String title, int index) {
        row(activity, title).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
    }

    private void pressButton(SettingsActivity activity, int textRes) {
        RecyclerView list = current(activity).requireView().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1024, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView b = list.getChildAt(i).findViewById(R.id.setting_button);
            if (b != null && b.getVisibility() == View.VISIBLE && context.getString(textRes).contentEquals(b.getText())) {
                b.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no button " + context.getString(textRes));
    }

    @Test
    public void learnedCarKeyIsMappedToAnotherKey() {
        SettingsActivity activity = open(R.id.keymapFragment);
        pressButton(activity, R.string.keymap_learn);
        // A car key source broadcasts the key as KeyLogUtils.broadcastKey does.
        context.sendBroadcast(new Intent("com.welt.openheadunit.ACTION_KEYPRESS").setPackage(context.getPackageName())
                .putExtra("route", "carkey-test").putExtra("event", new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, 24)));
        ShadowLooper.idleMainLooper();
        assertTrue(current(activity) instanceof ActionPickerFragment);
        row(activity, context.getString(R.string.key_back)).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(current(activity) instanceof KeymapFragment);
        java.util.Map<Integer, unnamed.GestureAction> map = new AppSettings(context).getKeyMappings();
        assertEquals(new unnamed.KeyCodeKey(android.view.KeyEvent.KEYCODE_BACK), map.get(24));
        // A mapped volume key is no longer sent as a volume key.
        assertFalse(unnamed.KeyClassifier.shouldSendVolumeKey(24, map, false, "volume-up"));
        assertTrue(unnamed.KeyClassifier.shouldSendVolumeKey(25, map, false, "volume-down"));
        pressButton(activity, R.string.keymap_clear);
        assertTrue(new AppSettings(context).getKeyMappings().isEmpty());
    }

    @Test
    public void edgeZoneChosenOnTheGesturesScreenIsStored() {
        SettingsActivity activity = open(R.id.gesturesFragment);
        android.view.ViewGroup segments = row(activity, context.getString(R.string.gesture_edge_zone)).findViewById(R.id.setting_segments);
        segments.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(unnamed.EdgeZone.WIDE, unnamed.GestureActionKt.edgeZone(new AppSettings(context)));
    }

    @Test
    public void grantAllAsksForMissingPermissionsAndShowsTheAnswer() {
        SettingsActivity activity = open(R.id.permissionsFragment);
        android.widget.LinearLayout list = activity.findViewById(R.id.onb_permissions_list);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.perm_status_button).getVisibility());
        activity.findViewById(R.id.onb_grant_all).performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = org.robolectric.Shadows.shadowOf(activity).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(asked.requestedPermissions).contains(android.Manifest.permission.RECORD_AUDIO));
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = asked.requestedPermissions[i].equals(android.Manifest.permission.RECORD_AUDIO) ? 0 : -1;
        }
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.perm_status_check).getVisibility());
    }

    @Test
    public void mainListTogglesAStoredSetting() {
        SettingsActivity activity = open(R.id.settingsFragment);
        assertTrue(current(activity) instanceof SettingsFragment);
        row(activity, context.getString(R.string.setting_hide_clock)).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.getBoolean("hide-clock", false));
    }

    @Test
    public void everyScreenOpens() {
        for (java.util.Map.Entry<Integer, String> screen : SettingsActivity.Companion.getSCREENS().entrySet()) {
            try {
                Class.forName("com.evtavan.openheadunit.main." + screen.getValue());
            } catch (ClassNotFoundException e) {
                continue;
            }
            if (screen.getKey() == R.id.actionPickerFragment) continue; // opened with its caller's arguments (see the key mapping test)
            SettingsActivity activity = open(screen.getKey());
            assertEquals(screen.getValue(), current(activity).getClass().getSimpleName());
        }
    }

    /** Runs the main looper until the condition holds; the fragment's work hops to an IO thread and back. */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void exportImportAndResetFromTheBackupRows() throws Exception {
        prefs.edit().putBoolean("hide-clock", true).putInt("dpi", 240).putLong("session-count", 5_000_000_000L).commit();
        SettingsActivity activity = open(R.id.settingsFragment);
        SettingsFragment fragment = (SettingsFragment) current(activity);
        row(activity, context.getString(R.string.settings_export)).performClick();
        await(() -> fragment.getLastExport() != null);
        File backup = fragment.getLastExport();
        String json = new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8);
        assertTrue(json, json.contains("\"dpi\": 240"));

        prefs.edit().clear().putInt("dpi", 120).putString("stray", "x").commit();
        fragment.importSettings(Uri.fromFile(backup));
        await(() -> prefs.getInt("dpi", 0) == 240);
        assertTrue(prefs.getBoolean("hide-clock", false));
        assertEquals(5_000_000_000L, prefs.getLong("session-count", 0));
        assertFalse(prefs.contains("stray"));

        fragment.resetSettings();
        await(() -> prefs.getAll().isEmpty());
    }

    @Test
    public void badFilesAreRejectedAndChangeNothing() throws Exception {
        prefs.edit().putInt("dpi", 160).commit();
        for (String text : new String[] {"not json", "{\"version\":1}", "[]"}) {
            try {
                unnamed.SettingsBackup.importJson(context, text, false);
                throw new AssertionError("accepted " + text);
            } catch (IllegalArgumentException expected) {
            }
        }
        unnamed.BackupResult partly = unnamed.SettingsBackup.importJson(context,
                "{\"settings\":{\"dpi\":\"high\",\"hide-clock\":true},\"types\":{\"dpi\":\"int\",\"hide-clock\":\"boolean\"}}", true);
        assertEquals(1, partly.getImportedCount());
        assertEquals(1, partly.getSkippedCount());
        assertEquals(160, prefs.getInt("dpi", 0));
    }

    /** A P-256 certificate and its PKCS#8 key made by this machine's openssl, as PEM files. */
    private static File[] identity(File dir, String name) throws Exception {
        File cert = new File(dir, name + ".crt");
        File key = new File(dir, name + ".key");
        Process p = new ProcessBuilder("openssl", "req", "-x509", "-newkey", "ec", "-pkeyopt", "ec_paramgen_curve:prime256v1",
                "-nodes", "-keyout", key.getPath(), "-out", cert.getPath(), "-subj", "/CN=" + name, "-days", "2")
                .redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        return new File[] {cert, key};
    }

    /** Taps the CarPlay identity row, answers the document picker with the files, and returns the toast that follows. */
    private static String pickIdentity(SettingsActivity activity, File... files) throws Exception {
        row(activity, RuntimeEnvironment.getApplication().getString(R.string.carplay_identity)).performClick();
        Intent request = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        android.content.ClipData picked = android.content.ClipData.newRawUri("identity", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) picked.addItem(new android.content.ClipData.Item(Uri.fromFile(files[i])));
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        Intent answer = new Intent();
        answer.setClipData(picked);
        org.robolectric.Shadows.shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, answer);
        await(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > toasts);
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    private static String identityState(SettingsActivity activity) {
        return ((TextView) row(activity, RuntimeEnvironment.getApplication().getString(R.string.carplay_identity))
                .findViewById(R.id.setting_value)).getText().toString();
    }

    /** A picked key and certificate (key first) are checked against each other and stored; the row says so. */
    @Test
    public void carPlayIdentityPickedInSettingsIsStored() throws Exception {
        File[] pair = identity(Files.createTempDirectory("identity").toFile(), "unit");
        SettingsActivity activity = open(R.id.settingsFragment);
        assertEquals(context.getString(R.string.carplay_identity_missing), identityState(activity));
        assertEquals(context.getString(R.string.carplay_identity_imported), pickIdentity(activity, pair[1], pair[0]));
        await(() -> context.getString(R.string.carplay_identity_installed).equals(identityState(activity)));
        unnamed.ActionModeCallback2 stored = unnamed.WifiBandCapability.loadCertificates(context, 35, null);
        java.security.cert.Certificate cert = java.security.cert.CertificateFactory.getInstance("X.509")
                .generateCertificate(new java.io.FileInputStream(pair[0]));
        org.junit.Assert.assertArrayEquals(cert.getEncoded(), (byte[]) stored.certificate);
        assertEquals("EC", ((java.security.PrivateKey) stored.data).getAlgorithm());
    }

    /** A key from another pair, a file over 64 KiB, or one that cannot be opened, is refused with its reason and nothing is stored. */
    @Test
    public void mismatchedOrOversizedIdentityFilesAreRefused() throws Exception {
        File dir = Files.createTempDirectory("identity").toFile();
        File[] unit = identity(dir, "unit");
        File[] other = identity(dir, "other");
        File big = new File(dir, "big.pem");
        Files.write(big.toPath(), new byte[65537]);
        SettingsActivity activity = open(R.id.settingsFragment);
        assertEquals(context.getString(R.string.carplay_identity_rejected, "MISMATCH"), pickIdentity(activity, unit[0], other[1]));
        assertEquals(context.getString(R.string.carplay_identity_rejected, context.getString(R.string.carplay_identity_bad_files)),
                pickIdentity(activity, unit[0], big));
        assertEquals(context.getString(R.string.carplay_identity_rejected, context.getString(R.string.carplay_identity_bad_files)),
                pickIdentity(activity, unit[0], new File(dir, "gone.pem")));
        assertFalse(unnamed.WifiBandCapability.hasCertificates(context, 35));
        assertEquals(context.getString(R.string.carplay_identity_missing), identityState(activity));
    }

    @Test
    public void networkAddressWithAnEmptyFieldIsRefused() {
        SettingsActivity activity = open(R.id.networkListFragment);
        NetworkListFragment fragment = (NetworkListFragment) current(activity);
        row(activity, context.getString(R.string.network_add_address)).performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = ((androidx.fragment.app.DialogFragment) fragment.getChildFragmentManager()
                .findFragmentByTag("AddNetworkAddressDialog")).getDialog();
        int[] ids = {R.id.first, R.id.second, R.id.third, R.id.fourth};
        String[] octets = {"127", "0", "0", ""};
        for (int i = 0; i < 4; i++) ((android.widget.EditText) dialog.findViewById(ids[i])).setText(octets[i]);
        dialog.findViewById(R.id.btn_add).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        assertFalse(prefs.contains(NetworkListFragment.KEY));

        ((android.widget.EditText) dialog.findViewById(R.id.fourth)).setText("257");
        dialog.findViewById(R.id.btn_add).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        assertFalse(prefs.contains(NetworkListFragment.KEY));

        ((android.widget.EditText) dialog.findViewById(R.id.fourth)).setText("1");
        dialog.findViewById(R.id.btn_add).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(java.util.Collections.singleton("127.0.0.1"), prefs.getStringSet(NetworkListFragment.KEY, null));
    }

    @Test
    public void homeOpensSettings() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.settings_button).performClick();
        Intent started = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void micSourceIsChosenInItsDialogAndDefaultForgetsIt() {
        SettingsActivity activity = open(R.id.micSettingsFragment);
        chooseInDialog(activity, context.getString(R.string.mic_input_source), 2);
        assertEquals(2, prefs.getInt(MicSettingsFragment.KEY_SOURCE, 0));

        row(activity, context.getString(R.string.mic_input_source)).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(prefs.contains(MicSettingsFragment.KEY_SOURCE));
    }

    @Test
    public void searchFromTheIntentFiltersTheListAndTheRail() {
        Intent intent = new Intent(context, SettingsActivity.class).putExtra(SettingsActivity.EXTRA_SEARCH_QUERY, "clock");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.settingsRecyclerView);
        java.util.List<com.evtavan.openheadunit.main.settings.SettingItem> shown =
                ((com.evtavan.openheadunit.main.settings.SettingsAdapter) list.getAdapter()).getCurrentList();
        assertEquals(2, shown.size());
        assertEquals("theming", shown.get(0).getStableId());
        assertEquals("hide-clock", shown.get(1).getStableId());
        RecyclerView rail = activity.findViewById(R.id.settingsCategories);
        assertEquals(1, rail.getAdapter().getItemCount());
    }

    @Test
    public void vehicleNameRefusesAnEmptyEntry() {
        SettingsActivity activity = open(R.id.vehicleInfoFragment);
        row(activity, context.getString(R.string.vehicle_name)).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.settings_input)).setText("  ");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(prefs.contains("vehicle-name"));
        assertEquals(context.getString(R.string.settings_value_empty), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        row(activity, context.getString(R.string.vehicle_name)).performClick();
        dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.settings_input)).setText("Golf");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Golf", prefs.getString("vehicle-name", null));
    }

    @Test
    public void oemAppIsListedAndItsDisableFailureIsReported() throws Exception {
        android.content.pm.PackageInfo zlink = new android.content.pm.PackageInfo();
        zlink.packageName = "com.zjinnova.zlink";
        zlink.applicationInfo = new android.content.pm.ApplicationInfo();
        zlink.applicationInfo.packageName = zlink.packageName;
        zlink.applicationInfo.enabled = true;
        org.robolectric.Shadows.shadowOf(context.getPackageManager()).installPackage(zlink);
        prefs.edit().putBoolean("settings-show-advanced", true).commit();
        SettingsActivity activity = open(R.id.settingsFragment);
        row(activity, context.getString(R.string.oem_apps_title)).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.LinearLayout list = dialog.findViewById(R.id.oemAppList);
        await(() -> dialog.findViewById(R.id.progressLoading).getVisibility() == View.GONE && list.getChildCount() == unnamed.ProcessRules.targets.size());
        TextView first = (TextView) list.getChildAt(0);
        assertTrue(first.getText().toString(), first.getText().toString().startsWith("ZLink: ") && !first.getText().toString().contains("not installed"));
        // No package manager shell on this machine: whatever route is found, pm fails and says so.
        first.performClick();
        String failed = context.getString(R.string.oem_app_action_failed, "");
        await(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith(failed));
    }

    @Test
    public void coloursArePickedInTheirDialogsAndStored() {
        SettingsActivity activity = open(R.id.customizationFragment);
        row(activity, context.getString(R.string.custom_usb_button_color)).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.color_hex)).setText("#FF0000");
        assertEquals(android.graphics.Color.RED, ((com.google.android.material.button.MaterialButton) dialog.findViewById(R.id.color_preview)).getBackgroundTintList().getDefaultColor());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(android.graphics.Color.RED, prefs.getInt("custom-usb-button-color", 0));

        // The green field moves its slider and the hex field, and the bars show the colour at once.
        row(activity, context.getString(R.string.system_bar_color)).performClick();
        dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.color_green)).setText("300");
        assertEquals(255, ((android.widget.SeekBar) dialog.findViewById(R.id.color_green_slider)).getProgress());
        assertEquals("#00FF00", ((TextView) dialog.findViewById(R.id.color_hex)).getText().toString());
        assertEquals(android.graphics.Color.GREEN, activity.getWindow().getStatusBarColor());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(android.graphics.Color.GREEN, prefs.getInt("system-bar-color", 0));
    }

    @Test
    public void overlayMetricsAndSideAreChosen() {
        SettingsActivity activity = open(R.id.performanceOverlaySettingsFragment);
        row(activity, context.getString(R.string.performance_overlay_enabled)).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.getBoolean(PerformanceOverlaySettingsFragment.KEY_ENABLED, false));
        pressButton(activity, R.string.performance_overlay_all);
        row(activity, context.getString(R.string.overlay_metric_cpu)).performClick();
        ShadowLooper.idleMainLooper();
        int all = 0;
        for (com.evtavan.openheadunit.main.settings.OverlayLine line : PerformanceOverlaySettingsFragment.Companion.getLINES()) all |= line.getField().bitMask;
        assertEquals(all & ~unnamed.OverlayMetric.CPU.bitMask, prefs.getInt(PerformanceOverlaySettingsFragment.KEY_METRICS, 0));

        chooseInDialog(activity, context.getString(R.string.performance_overlay_side), 1);
        assertEquals(1, prefs.getInt(PerformanceOverlaySettingsFragment.KEY_SIDE, 0));
    }

    @Test
    public void quickSettingsRendererIsChosen() {
        SettingsActivity activity = open(R.id.quickSettingsFragment);
        chooseInDialog(activity, context.getString(R.string.renderer), 2);
        assertEquals(unnamed.RendererType.GLES.ordinal(), prefs.getInt(QuickSettingsFragment.KEY_RENDERER, 0));
    }

    /** Opens the volume offsets' dialog from the row and returns its three rows: navigation, assistant, media. */
    private static View[] volumeOffsets(SettingsActivity activity) {
        row(activity, activity.getString(R.string.volume_offsets)).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.ViewGroup rows = (android.view.ViewGroup) dialog.findViewById(R.id.offset_bar).getParent().getParent();
        return new View[] {rows.getChildAt(0), rows.getChildAt(1), rows.getChildAt(2)};
    }

    private static String label(View offset) {
        return ((TextView) offset.findViewById(R.id.offset_value)).getText().toString();
    }

    /** The volume offsets move with their −, + and reset buttons, and OK stores them as the service's channel gains. */
    @Test
    public void volumeOffsetsChangeWithTheirButtons() {
        prefs.edit().putInt("media-volume-offset", 20).commit();
        SettingsActivity activity = open(R.id.quickSettingsFragment);
        View[] offsets = volumeOffsets(activity);
        assertEquals("20%", label(offsets[2]));
        offsets[0].findViewById(R.id.offset_plus).performClick();
        offsets[0].findViewById(R.id.offset_plus).performClick();
        offsets[1].findViewById(R.id.offset_minus).performClick();
        offsets[2].findViewById(R.id.offset_reset).performClick();
        assertEquals("2%", label(offsets[0]));
        assertEquals("0%", label(offsets[2]));
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AppSettings settings = new AppSettings(context);
        assertEquals(2, settings.getChannel4GainPercent());
        assertEquals(-1, settings.getChannel5GainPercent());
        assertEquals(0, settings.getChannel6GainPercent());

        // The full settings' row opens the same offsets through its own forms of the listeners.
        activity = open(R.id.settingsFragment);
        offsets = volumeOffsets(activity);
        assertEquals("-1%", label(offsets[1]));
        offsets[1].findViewById(R.id.offset_plus).performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, new AppSettings(context).getChannel5GainPercent());
    }

    @Test
    public void headUnitModelShowsItsIntegrationGreyedWhileUnavailable() throws Exception {
        SettingsActivity activity = open(R.id.deviceSpecificSettingsFragment);
        DeviceSpecificSettingsFragment fragment = (DeviceSpecificSettingsFragment) current(activity);
        chooseInDialog(activity, context.getString(R.string.device_specific_head_unit_model), 1);
        assertEquals("lynk_co", prefs.getString("device-specific-head-unit-model", null));
        // This unit's WifiManager carries no IPCP flag, so the check fails and the switch is greyed out.
        await(() -> Boolean.FALSE.equals(fragment.getAvailability().get("lynk_co.wifi_ipcp_service")));
        View integration = row(activity, context.getString(R.string.device_lynk_co_wifi));
        assertFalse(integration.findViewById(R.id.setting_switch).isEnabled());

        // Switched on (stored as an import would: this unit fails the check), the running service starts the integration, which
        // turns Wi-Fi on; its switch, usable while on, stops it, and switched on again it starts anew.
        org.robolectric.android.controller.ServiceController<com.evtavan.openheadunit.aap.AapService> service =
                Robolectric.buildService(com.evtavan.openheadunit.aap.AapService.class).create();
        try {
            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifi.setWifiEnabled(false);
            java.util.Map<String, unnamed.Startable> running = service.get().deviceIntegrations.getRunning();
            assertTrue(running.isEmpty());
            prefs.edit().putBoolean("device-specific-lynk_co.wifi_ipcp_service", true).commit();
            ShadowLooper.idleMainLooper();
            assertTrue(running.get("lynk_co.wifi_ipcp_service") instanceof unnamed.LynkCoWifiService);
            assertTrue(wifi.isWifiEnabled());

            activity = open(R.id.deviceSpecificSettingsFragment);
            row(activity, context.getString(R.string.device_lynk_co_wifi)).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(running.isEmpty());
            wifi.setWifiEnabled(false);
            row(activity, context.getString(R.string.device_lynk_co_wifi)).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(running.containsKey("lynk_co.wifi_ipcp_service"));
            assertTrue(wifi.isWifiEnabled());
        } finally {
            service.destroy();
        }
    }

    @Test
    public void streamDialogPlaysATestToneOnTheChosenStream() {
        SettingsActivity activity = open(R.id.audioStreamSettingsFragment);
        chooseInDialog(activity, context.getString(R.string.audio_channel_guidance), android.media.AudioManager.STREAM_ALARM);
        assertEquals(android.media.AudioManager.STREAM_ALARM, prefs.getInt("guidance-audio-stream", -1));
        row(activity, context.getString(R.string.audio_channel_guidance)).performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        java.util.List<org.robolectric.shadows.ShadowToneGenerator.Tone> tones = org.robolectric.shadows.ShadowToneGenerator.getPlayedTones();
        assertEquals(1, tones.size());
        assertEquals(1000, tones.get(0).duration().toMillis());
    }
}
