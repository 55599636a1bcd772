package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.aap.protocol.proto.Wireless;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import standin.aaphone.StandInAaPhone;

/**
 * A poke opens the Android Auto RFCOMM record; the phone that connects is taken through the
 * Wi-Fi join exchange (version, start request, this unit's network), projects over Wi-Fi at the
 * projection server that the start request names, and holds the one native session until its
 * link closes. A poke that names its phone dials that one.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAaListenerTest {
    @Test
    public void pokedServiceHandsThePhoneItsNetworkAndFreesTheSessionWhenItsLinkCloses() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ServiceController<AapService> controller = Robolectric.buildService(AapService.class,
                new Intent("com.example.openheadunit.ACTION_NATIVE_AA_POKE")).create().startCommand(0, 1);
        NativeAaConnection aa = controller.get().nativeAa;
        // The unit's Wi-Fi Direct group is up.
        controller.get().wifiDirectManager.callback.onDispatch("DIRECT-xy-OpenHU", "passphrase1", "192.168.49.1",
                "02:11:22:33:44:55", IdentityStability.UNPROVEN);
        waitFor(() -> aa.serverSocket != null);

        BluetoothSocket link = shadowOf(aa.serverSocket).deviceConnected(adapter.getRemoteDevice("00:11:22:33:44:55"));
        waitFor(() -> aa.activeStreams != null);
        assertEquals("00:11:22:33:44:55", aa.activeStreams.getAddress());
        InputStream fromUnit = shadowOf(link).getOutputStreamSink();
        OutputStream toUnit = shadowOf(link).getInputStreamFeeder();

        Wireless.WifiVersionRequest version = Wireless.WifiVersionRequest.parseFrom(readFrame(fromUnit, 4));
        assertEquals(1, version.getMajor());
        toUnit.write(CarProtocolUtils.wrapWppMessage(5,
                Wireless.WifiVersionResponse.newBuilder().setMajor(1).setMinor(7).setStatus(0).build().toByteArray()));
        Wireless.WifiStartRequest start = Wireless.WifiStartRequest.parseFrom(readFrame(fromUnit, 1));
        assertEquals("192.168.49.1", start.getIpAddress());
        assertEquals(AapService.WIRELESS_PORT, start.getPort());
        toUnit.write(CarProtocolUtils.wrapWppMessage(2, new byte[0]));
        Wireless.WifiInfoResponse info = Wireless.WifiInfoResponse.parseFrom(readFrame(fromUnit, 3));
        assertEquals("DIRECT-xy-OpenHU", info.getSsid());
        assertEquals("passphrase1", info.getKey());
        assertEquals("02:11:22:33:44:55", info.getBssid());

        // Joined to the unit's network, the phone dials the projection server that it was sent to.
        for (int i = 0; i < 500 && !controller.get().wirelessManager().isRunning(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        StandInAaPhone phone = StandInAaPhone.dial("127.0.0.1", start.getPort());
        try {
            phone.handshake();
            phone.discoverAndOpen();
            assertNotNull(phone.await(AapTransport.CHANNEL_VIDEO, AapTransport.TYPE_VIDEO_FOCUS_NOTIFICATION, 5000));
            assertTrue(controller.get().isSessionActive());
        } finally {
            phone.close();
        }

        toUnit.close();
        waitFor(() -> aa.activeStreams == null);
        assertNull(aa.activeStreams);
        controller.destroy();
    }

    /** A poke that finds this unit's Bluetooth off opens the Android Auto record once the adapter is on again. */
    @Test
    public void pokeWithBluetoothOffOpensTheRecordWhenTheAdapterComesOn() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        ServiceController<AapService> controller = Robolectric.buildService(AapService.class,
                new Intent("com.example.openheadunit.ACTION_NATIVE_AA_POKE")).create().startCommand(0, 1);
        NativeAaConnection aa = controller.get().nativeAa;
        Thread.sleep(200);
        assertNull("no record while the adapter is off", aa.serverSocket);

        shadowOf(adapter).setEnabled(true);
        controller.get().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        waitFor(() -> aa.serverSocket != null);
        assertTrue(aa.isRunning());
        controller.destroy();
    }

    /** An automation poke that names one paired phone dials it; a name that two phones share, or that none has, is refused. */
    @Test
    public void automationPokeByNameDialsThatPhoneAndRefusesASharedOrUnknownName() throws Exception {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        new AppSettings(context).preferences().edit().putString("wifi-connection-mode", "NATIVE").commit();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        java.util.Set<BluetoothDevice> paired = new java.util.LinkedHashSet<>();
        String[][] phones = {{"00:11:22:33:44:01", "Pixel"}, {"00:11:22:33:44:02", "Galaxy"}, {"00:11:22:33:44:03", "Galaxy"}};
        for (String[] phone : phones) {
            BluetoothDevice device = adapter.getRemoteDevice(phone[0]);
            shadowOf(device).setName(phone[1]);
            shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
            paired.add(device);
        }
        shadowOf(adapter).setBondedDevices(paired);
        // The phone dialled does not answer here.
        BluetoothSocket dialled = paired.iterator().next().createRfcommSocketToServiceRecord(NativeAaConnection.AA_UUID);
        shadowOf(dialled).setConnectException(new java.io.IOException("no answer"));
        dialled.close();
        ServiceController<AapService> controller = Robolectric.buildService(AapService.class).create();
        for (String name : new String[]{"Pixel", "Galaxy", "Moto"}) {
            HeadUnitUtils.runAutomationCommands(context, ActionCommands.parseCommand("com.example.openheadunit.ACTION_NATIVE_AA_POKE",
                    ActionCommandsTest.extras("device_name", name), new ExternalConfig(true, false)), new org.json.JSONObject());
            controller.withIntent(shadowOf((android.app.Application) context).getNextStartedService()).startCommand(0, 1);
        }
        waitFor(() -> logged("NativeAA: dialling the phone on radio [00:11:22:33:44:01] failed: no answer"));
        assertTrue(logged("NativeAA: poke refused, more than one paired phone named \"Galaxy\""));
        assertTrue(logged("NativeAA: poke refused, no paired phone named \"Moto\""));
        controller.destroy();
    }

    private static boolean logged(String line) {
        return ShadowLog.getLogsForTag(AppLog.TAG).stream().anyMatch(item -> item.msg.equals(line));
    }

    /** The payload of the next frame the unit sent, which must be of the given type. */
    static byte[] readFrame(InputStream in, int type) throws Exception {
        byte[] header = readFully(in, 4);
        assertEquals(type, CarProtocolUtils.readWppMessageType(header));
        return readFully(in, CarProtocolUtils.readWppPayloadLength(header));
    }

    /** Reads while the main looper runs what the unit posts there (broadcasts, its main-thread steps). */
    static byte[] readFully(InputStream in, int length) throws Exception {
        byte[] data = new byte[length];
        long end = System.currentTimeMillis() + 10000;
        for (int read = 0; read < length; ) {
            assertTrue("the unit answers in time", System.currentTimeMillis() < end);
            if (in.available() == 0) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
                continue;
            }
            read += in.read(data, read, length - read);
        }
        return data;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertNotNull(condition.getAsBoolean() ? Boolean.TRUE : null);
    }
}
