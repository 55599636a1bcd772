package com.evtavan.openheadunit.main;

import static com.evtavan.openheadunit.main.SettingsScreensTest.current;
import static com.evtavan.openheadunit.main.SettingsScreensTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.welt.openheadunit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppSettings;

/** Settings jobs, each opened from the settings activity and changed as the user does. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppSettings settings = new AppSettings(context);

    /** The last opened screen's activity, which stays the current one across a recreation. */
    private org.robolectric.android.controller.ActivityController<SettingsActivity> controller;

    private SettingsActivity open(int screen) {
        Intent intent = new Intent(context, SettingsActivity.class).putExtra(SettingsActivity.EXTRA_START_SCREEN, screen);
        controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** The row with this title that shows a value (a sub-header may carry the same title). */
    private static View entry(SettingsActivity activity, String title) {
        row(activity, title);
        RecyclerView list = current(activity).requireView().findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            TextView t = r.findViewById(R.id.setting_title);
            if (t != null && r.findViewById(R.id.setting_value) != null && title.contentEquals(t.getText())) return r;
        }
        throw new AssertionError("no entry " + title);
    }

    private static String value(SettingsActivity activity, String title) {
        return ((TextView) entry(activity, title).findViewById(R.id.setting_value)).getText().toString();
    }

    /** Waits for the row to show the expected value: the list's diff runs on a background thread. */
    private static void assertShown(String expected, SettingsActivity activity, String title) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            try {
                if (expected.equals(value(activity, title))) return;
            } catch (AssertionError notYet) {
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(expected, value(activity, title));
    }

    /** Taps the row and picks the item at index in the list dialog it opens. */
    private static void choose(SettingsActivity activity, String title, int index) {
        entry(activity, title).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
    }

    /** An attached display picked for projection becomes the projection target; a density card is stored. */
    @Test
    public void projectionDisplayAndDensityArePicked() throws Exception {
        int id = ShadowDisplayManager.addDisplay("w1280dp-h720dp");
        SettingsActivity activity = open(R.id.displaysSettingsFragment);
        String title = context.getString(R.string.projection_display);
        assertShown(context.getString(R.string.projection_display_builtin), activity, title);
        choose(activity, title, 2);
        assertEquals(id, unnamed.DisplayTargets.resolveTarget(context, settings).displayId);
        assertShown(((android.hardware.display.DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(id).getName() + " (1280x720)", activity, title);

        activity = open(R.id.dpiSettingsFragment);
        ViewGroup cards = row(activity, context.getString(R.string.dpi_title)).findViewById(R.id.setting_segments);
        cards.getChildAt(4).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(240, settings.getDpi());
        cards = row(activity, context.getString(R.string.dpi_title)).findViewById(R.id.setting_segments);
        assertEquals(cards.getChildAt(4).getId(), ((com.google.android.material.button.MaterialButtonToggleGroup) cards).getCheckedButtonId());
    }

    /**
     * AppCompat recreates every activity whose delegate it still holds when the night mode changes. Activities of
     * earlier tests in this JVM are never destroyed, so their delegates are dropped here before the change.
     */
    private static void forgetEarlierActivities() throws Exception {
        java.lang.reflect.Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
    }

    /** "always night" sets the app theme and the night state that the service sends to the phone. */
    @Test
    public void alwaysNightIsAppliedToThemeAndNightSensor() throws Exception {
        forgetEarlierActivities();
        SettingsActivity activity = open(R.id.darkModeFragment);
        String title = context.getString(R.string.night_source);
        choose(activity, title, DarkModeFragment.SOURCE_NIGHT);
        // The screen comes back in the night theme, showing the choice.
        activity = controller.get();
        assertEquals(android.content.res.Configuration.UI_MODE_NIGHT_YES,
                activity.getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK);
        assertShown(context.getString(R.string.night_source_night), activity, title);
        // The service's night sensor reads the stored choice, not the activity's theme.
        assertEquals(unnamed.NightMode.NIGHT, settings.getNightMode());
        assertTrue(new unnamed.NightModeManager(context, night -> null).isNight());

        choose(activity, title, DarkModeFragment.SOURCE_DAY);
        assertEquals(unnamed.NightMode.DAY, settings.getNightMode());
        assertFalse(new unnamed.NightModeManager(context, night -> null).isNight());
        forgetEarlierActivities();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /**
     * Start triggers and the power-loss action are stored, and start on power brings the screen up
     * when power comes; dragging a row's handle reorders auto-connect.
     */
    @Test
    public void autoStartIsSetAndAutoConnectIsReorderedByDragging() throws Exception {
        SettingsActivity activity = open(R.id.autoStartFragment);
        row(activity, context.getString(R.string.auto_start_screen_on)).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(settings.startOnScreenOn());
        choose(activity, context.getString(R.string.power_loss_action), 3);
        assertTrue(settings.powerLossScreenOnly());
        assertShown(context.getResources().getStringArray(R.array.power_loss_labels)[3], activity, context.getString(R.string.power_loss_action));
        row(activity, context.getString(R.string.auto_start_power)).performClick();
        ShadowLooper.idleMainLooper();
        org.robolectric.android.controller.ServiceController<com.evtavan.openheadunit.aap.AapService> service =
                Robolectric.buildService(com.evtavan.openheadunit.aap.AapService.class).create();
        try {
            context.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
            ShadowLooper.idleMainLooper();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(com.evtavan.openheadunit.aap.AapProjectionActivity.class.getName(), started.getComponent().getClassName());
        } finally {
            service.destroy();
        }

        activity = open(R.id.autoConnectFragment);
        RecyclerView list = current(activity).requireView().findViewById(R.id.recycler_view);
        layout(list);
        View first = list.getChildAt(0);
        assertEquals(context.getString(R.string.auto_connect_single_usb), ((TextView) first.findViewById(R.id.setting_title)).getText().toString());
        // Press the first row's handle and drag it down past the second row.
        View handle = first.findViewById(R.id.auto_connect_handle);
        float x = handle.getLeft() + handle.getWidth() / 2f + first.getLeft();
        float y = first.getTop() + first.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 6; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + i * first.getHeight() / 4f, 0));
            layout(list);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 1.5f * first.getHeight(), 0));
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Arrays.asList("last-session", "single-usb", "self-mode"), settings.autoConnectOrder());
        // Its switch puts the step in the active set.
        layout(list);
        ((android.widget.CompoundButton) list.getChildAt(1).findViewById(R.id.setting_switch)).setChecked(true);
        assertTrue(settings.isSingleUsbAutoConnectEnabled());
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1024, 2000);
    }

    /** A launchable app is picked as map app, nav-update apps are picked in their dialog, and a place is added and removed. */
    @Test
    public void mapAppNavShareAppsAndLocationsAreEdited() throws Exception {
        android.content.pm.ResolveInfo maps = new android.content.pm.ResolveInfo();
        maps.activityInfo = new android.content.pm.ActivityInfo();
        maps.activityInfo.packageName = "org.example.maps";
        maps.activityInfo.name = "org.example.maps.Main";
        maps.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        maps.activityInfo.applicationInfo.packageName = "org.example.maps";
        maps.nonLocalizedLabel = "Maps";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), maps);
        // The system announces the install; the app's cached app list is dropped.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.fromParts("package", "org.example.maps", null)));
        ShadowLooper.idleMainLooper();
        SettingsActivity activity = open(R.id.mapPickerFragment);
        row(activity, "Maps").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("org.example.maps", settings.preferences().getString("map-package", null));
        assertShown(context.getString(R.string.action_selected), activity, "Maps");

        String share = context.getString(R.string.navigation_share_apps);
        assertShown(context.getString(R.string.navigation_share_apps_off), activity, share);
        entry(activity, share).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Maps (org.example.maps)", dialog.getListView().getAdapter().getItem(0).toString());
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(0), 0, 0);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Collections.singleton("org.example.maps"), settings.getNavigationUpdateSharePackages());
        assertShown("org.example.maps", activity, share);

        activity = open(R.id.locationsFragment);
        row(activity, context.getString(R.string.locations_add)).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.settings_input)).setText("Home, 52.5, 13.4");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Collections.singleton("Home|52.5|13.4"), settings.preferences().getStringSet(LocationsFragment.KEY, null));
        assertShown("52.5, 13.4", activity, "Home");
        row(activity, "Home").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(settings.preferences().getStringSet(LocationsFragment.KEY, null).isEmpty());
    }

    /** The display and map-app settings at the phone's session: the density picked is announced, and each shared app gets a copy of the next turn. */
    @Test
    public void sessionAnnouncesTheDensityAndSharesTurnsWithThePickedApps() throws Exception {
        SettingsActivity activity = open(R.id.dpiSettingsFragment);
        ((ViewGroup) row(activity, context.getString(R.string.dpi_title)).findViewById(R.id.setting_segments)).getChildAt(5).performClick();
        ShadowLooper.idleMainLooper();
        settings.preferences().edit().putStringSet(AppSettings.KEY_NAVIGATION_SHARE_PACKAGES, java.util.Collections.singleton("org.example.maps")).commit();

        org.robolectric.android.controller.ServiceController<com.evtavan.openheadunit.aap.AapService> service = Robolectric.buildService(
                com.evtavan.openheadunit.aap.AapService.class, new Intent("com.example.openheadunit.ACTION_START_WIRELESS")).create().startCommand(0, 1);
        standin.aaphone.StandInAaPhone phone = null;
        try {
            long end = System.currentTimeMillis() + 5000;
            while (!service.get().wirelessManager().isRunning() && System.currentTimeMillis() < end) Thread.sleep(20);
            phone = standin.aaphone.StandInAaPhone.dial("127.0.0.1", com.evtavan.openheadunit.aap.AapService.WIRELESS_PORT);
            phone.handshake();
            phone.discoverAndOpen();
            int density = -1;
            for (com.evtavan.openheadunit.aap.protocol.proto.Control.Service s : phone.services.getServicesList()) {
                if (s.getId() == unnamed.AapTransport.CHANNEL_VIDEO) density = s.getMediaSinkService().getVideoConfigs(0).getDensity();
            }
            assertEquals(320, density);

            phone.sendNextTurn("Main Street", com.evtavan.openheadunit.aap.protocol.proto.NavigationStatus.NextTurnDetail.NextEvent.TURN, 120);
            Intent copy = null;
            end = System.currentTimeMillis() + 5000;
            while (copy == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                try { // the navigation worker adds broadcasts meanwhile
                    copy = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                            .filter(i -> "org.example.maps".equals(i.getPackage())).findFirst().orElse(null);
                } catch (java.util.ConcurrentModificationException busy) {
                }
            }
            assertEquals("com.welt.openheadunit.NAVIGATION_UPDATE", copy.getAction());
            assertEquals("Main Street", copy.getStringExtra("text"));
        } finally {
            if (phone != null) phone.close();
            service.destroy();
        }
    }

    private static android.hardware.usb.UsbDevice device(String name, int vendor, int product) {
        return new android.hardware.usb.UsbDevice.Builder(name, vendor, product, 0, 0, 0, null, null, "1.0",
                new android.hardware.usb.UsbConfiguration[0], "serial", false, false, false, false, false).build(
                new android.hardware.usb.IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "serial";
                    }
                });
    }

    /** A phone plugged in while settings is shown is held by the service, and checked once settings closes. */
    @Test
    public void usbArrivalHeldWhileSettingsIsShownIsCheckedWhenItCloses() throws Exception {
        android.hardware.usb.UsbManager usb = (android.hardware.usb.UsbManager) context.getSystemService(Context.USB_SERVICE);
        android.hardware.usb.UsbDevice phone = device("/dev/bus/usb/001/009", 0x18d1, 0x4ee7);
        shadowOf(usb).addOrUpdateUsbDevice(phone, false);
        org.robolectric.android.controller.ServiceController<com.evtavan.openheadunit.aap.AapService> service =
                Robolectric.buildService(com.evtavan.openheadunit.aap.AapService.class).create();
        try {
            open(R.id.settingsFragment);
            service.withIntent(new Intent("com.example.openheadunit.ACTION_CHECK_USB")
                    .putExtra(android.hardware.usb.UsbManager.EXTRA_DEVICE, phone)).startCommand(0, 1);
            assertTrue(service.get().pendingUsbAutoConnect);
            assertFalse(unnamed.UsbPermissionManager.requests.containsKey(phone.getDeviceName()));

            controller.pause().stop();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
            assertFalse(service.get().pendingUsbAutoConnect);
            assertTrue("the held check asks for the phone's permission", unnamed.UsbPermissionManager.requests.containsKey(phone.getDeviceName()));
        } finally {
            service.destroy();
        }
    }

    /** A phone of the auto-start list connecting over Bluetooth while settings is shown is held, and raises home once settings closes; another phone is not held. */
    @Test
    public void autoStartPhoneArrivingOverBluetoothRaisesHomeWhenSettingsCloses() {
        settings.getPrefs().edit().putStringSet("auto-start-devices", java.util.Collections.singleton("AA:BB:CC:DD:EE:01")).commit();
        org.robolectric.android.controller.ServiceController<com.evtavan.openheadunit.aap.AapService> service =
                Robolectric.buildService(com.evtavan.openheadunit.aap.AapService.class).create();
        try {
            open(R.id.settingsFragment);
            for (String address : new String[]{"AA:BB:CC:DD:EE:02", "AA:BB:CC:DD:EE:01"}) {
                context.sendBroadcast(new Intent(android.bluetooth.BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE,
                        android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)));
                ShadowLooper.idleMainLooper();
                assertEquals(address, address.endsWith("01"), service.get().pendingBluetoothArrival);
            }
            controller.pause().stop();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
            Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            assertEquals("Bluetooth auto-start", home.getStringExtra("launch_source"));
        } finally {
            service.destroy();
        }
    }

    /** Attached devices are listed with UsbDeviceUtils' verdict and their permission; a tap on one without permission asks for it. */
    @Test
    public void usbDevicesAreListedByKindWithPermission() throws Exception {
        android.hardware.usb.UsbManager usb = (android.hardware.usb.UsbManager) context.getSystemService(Context.USB_SERVICE);
        shadowOf(usb).addOrUpdateUsbDevice(device("/dev/bus/usb/001/002", 0x18d1, 0x2d01), true);
        android.hardware.usb.UsbDevice iphone = device("/dev/bus/usb/001/003", 0x05ac, 0x12a8);
        shadowOf(usb).addOrUpdateUsbDevice(iphone, false);
        SettingsActivity activity = open(R.id.usbListFragment);
        assertShown("already in accessory mode · " + context.getString(R.string.usb_permission_granted), activity, "VID: 18d1 PID: 2d01");
        assertShown("Apple VID · " + context.getString(R.string.usb_permission_missing), activity, "VID: 05ac PID: 12a8");
        row(activity, "VID: 05ac PID: 12a8").performClick();
        assertTrue(unnamed.UsbPermissionManager.requests.containsKey(iphone.getDeviceName()));
    }
}
