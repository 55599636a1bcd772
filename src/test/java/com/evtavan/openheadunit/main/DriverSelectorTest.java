/*
 * A device switch asked of the service opens the app's driver selector, which lists the
 * paired phones; the phone tapped there is poked as an explicit pick, and the service dials that
 * phone. With no phone paired the service is poked anyway and a notice asks to pair one.
 */
package com.evtavan.openheadunit.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evtavan.openheadunit.aap.AapService;
import com.welt.openheadunit.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppLog;
import unnamed.AppSettings;
import unnamed.NativeAaConnection;

@RunWith(RobolectricTestRunner.class)
public class DriverSelectorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> home;
    private ServiceController<AapService> service;

    /** Home left started would go on following the process-wide connection stage in later tests. */
    @After
    public void closeHome() {
        if (home != null) home.pause().stop().destroy();
        if (service != null) service.destroy();
    }

    @Test
    public void theTappedPhoneIsPokedAsAnExplicitPickAndDialled() throws Exception {
        BluetoothDevice pixel = phone("AA:BB:CC:00:11:22", "Pixel");
        BluetoothDevice galaxy = phone("AA:BB:CC:00:33:44", "Galaxy");
        pair(pixel, galaxy);
        ListView list = switchDevice().getListView();

        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.deviceName)).getText().toString());
        }
        assertEquals(Set.of("Pixel", "Galaxy"), Set.copyOf(names));
        int at = names.indexOf("Galaxy");
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);

        Intent poke = nextPoke();
        assertEquals("AA:BB:CC:00:33:44", poke.getStringExtra("extra_mac"));
        assertTrue(poke.getBooleanExtra("extra_explicit_pick", false));

        // The service dials the second phone (which does not answer here), and lets in only it.
        BluetoothSocket dialled = galaxy.createRfcommSocketToServiceRecord(NativeAaConnection.AA_UUID);
        shadowOf(dialled).setConnectException(new IOException("no answer"));
        dialled.close();
        service.withIntent(poke).startCommand(0, 2);
        AutomationBroadcastTest.await(() -> ShadowLog.getLogsForTag(AppLog.TAG).stream()
                .anyMatch(item -> item.msg.equals("NativeAA: dialling the phone on radio [AA:BB:CC:00:33:44] failed: no answer")));
        assertFalse(service.get().nativeAa.acceptsAddress("AA:BB:CC:00:11:22"));
    }

    @Test
    public void withNoPhonePairedTheServiceIsPokedAndANoticeShows() {
        pair();
        AlertDialog notice = switchDevice();
        assertEquals(context.getString(R.string.hct_aa_no_paired_phone),
                ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        Intent poke = nextPoke();
        assertNull(poke.getStringExtra("extra_mac"));
        assertFalse(poke.getBooleanExtra("extra_explicit_pick", false));
    }

    private BluetoothAdapter adapter() {
        return context.getSystemService(BluetoothManager.class).getAdapter();
    }

    private BluetoothDevice phone(String address, String name) {
        BluetoothDevice device = adapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    private void pair(BluetoothDevice... phones) {
        shadowOf(adapter()).setEnabled(true);
        shadowOf(adapter()).setBondedDevices(new LinkedHashSet<>(List.of(phones)));
    }

    /** The service is asked to switch device; the screen it opens is started and its dialog returned. */
    private AlertDialog switchDevice() {
        new AppSettings(context).preferences().edit().putBoolean(OnboardingActivity.COMPLETE_KEY, true).commit();
        service = Robolectric.buildService(AapService.class, new Intent()).create();
        service.withIntent(new Intent("com.example.openheadunit.ACTION_NATIVE_AA_SWITCH_DEVICE")).startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        Intent selector = shadowOf(service.get()).getNextStartedActivity();
        home = Robolectric.buildActivity(MainActivity.class, selector).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private Intent nextPoke() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (started != null && !HomeFragment.ACTION_NATIVE_AA_POKE.equals(started.getAction())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        return started;
    }
}
