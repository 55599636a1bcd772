package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.MacAddress;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.main.SettingsActivity;
import com.evtavan.openheadunit.main.SettingsScreensTest;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.evtavan.openheadunit.aap.protocol.proto.Wireless;
import com.welt.openheadunit.R;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * The wireless settings' QR rows. In helper mode on the unit's hotspot, the hotspot's QR reads
 * back as its wirelesshelper:// payload while the dialog's switch is on; in native mode, the setup
 * QR tells why there is none, each cause its own text, and on the hotspot type it carries the
 * unit's hotspot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HotspotQrTest {
    final Context context = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = ServiceContainer.from(context).settings.preferences();

    AlertDialog openRow(int title) {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        SettingsScreensTest.row(activity, context.getString(title)).performClick();
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void hotspotQrDecodesBackToTheHotspotPayload() throws Exception {
        prefs.edit().putString("wifi-connection-mode", "HELPER").putString("helper-connection-strategy", "HEADUNIT_HOTSPOT").commit();
        WifiConfiguration ap = new WifiConfiguration();
        ap.SSID = "Car Net & 5G";
        ap.preSharedKey = "p@ss wörd";
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiApConfiguration(ap);
        AlertDialog dialog = openRow(R.string.share_hotspot_qr_title);

        View container = dialog.findViewById(R.id.qr_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("wirelesshelper://config?ssid=" + URLEncoder.encode("Car Net & 5G", "UTF-8")
                + "&pass=" + URLEncoder.encode("p@ss wörd", "UTF-8"), readQr(dialog));

        ((Switch) dialog.findViewById(R.id.qr_toggle)).setChecked(false);
        assertEquals(View.GONE, container.getVisibility());
    }

    /** The text of the QR code that the dialog shows. */
    static String readQr(AlertDialog dialog) throws Exception {
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.qr_image)).getDrawable()).getBitmap();
        int width = qr.getWidth();
        int height = qr.getHeight();
        int[] pixels = new int[width * height];
        qr.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        return new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /** The platform's Wi-Fi, which starts the local-only hotspot that it is asked for on this network. */
    @Implements(WifiManager.class)
    public static class HotspotWifiManager extends ShadowWifiManager {
        @RealObject WifiManager wifi;

        @Implementation
        protected void startLocalOnlyHotspot(WifiManager.LocalOnlyHotspotCallback callback, Handler handler) {
            callback.onStarted(wifi.new LocalOnlyHotspotReservation(new SoftApConfiguration.Builder().setSsid("OpenHU-AA")
                    .setPassphrase("car-pass-1", SoftApConfiguration.SECURITY_TYPE_WPA2_PSK).setBssid(MacAddress.fromString("02:1a:2b:3c:4d:5e"))
                    .setMacRandomizationSetting(SoftApConfiguration.RANDOMIZATION_NONE).build()));
        }
    }

    /** Native mode on the hotspot type starts the unit's hotspot, hands it to the join, and the setup QR carries its network. */
    @Test
    @Config(shadows = HotspotWifiManager.class)
    public void nativeModeOnTheHotspotTypeShowsTheHotspotsSetupCode() throws Exception {
        String madeInterface = CarPlayWirelessStartTest.wifiInterface();
        prefs.edit().putString("wifi-connection-mode", "NATIVE").putBoolean("native-hotspot-allowed", false).putBoolean("prefer-hotspot", true).commit();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("00:1A:7D:DA:71:13");
        ServiceController<AapService> service = Robolectric.buildService(AapService.class,
                new Intent("com.example.openheadunit.ACTION_NATIVE_AA_POKE")).create().startCommand(0, 1);
        service.withIntent(new Intent("com.example.openheadunit.ACTION_START_WIRELESS")).startCommand(0, 2);
        AlertDialog dialog = openRow(R.string.native_aa_setup_qr_title);
        for (int i = 0; i < 10 && dialog.findViewById(R.id.qr_container).getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(100);
        }
        String link = readQr(dialog);
        Wireless.ProjectionDeepLinkData data = Wireless.ProjectionDeepLinkData.parseFrom(
                Base64.getUrlDecoder().decode(link.substring(link.indexOf("data=") + 5)));
        assertEquals("OpenHU-AA", data.getSsid());
        assertEquals("car-pass-1", data.getPasskey());
        assertEquals("02:1a:2b:3c:4d:5e", data.getBssid());
        assertEquals(AapService.WIRELESS_PORT, data.getWppTcpPort());
        // The native join hands the phone the same network.
        assertEquals("OpenHU-AA", service.get().nativeAa.joinCredentials[0]);
        service.destroy();
        if (madeInterface != null) new ProcessBuilder("ip", "link", "del", madeInterface).start().waitFor();
    }

    @Test
    public void setupQrTellsEachCauseItsOwnText() {
        prefs.edit().putString("wifi-connection-mode", "NATIVE").putBoolean("native-hotspot-allowed", false).commit();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ServiceController<AapService> service = Robolectric.buildService(AapService.class,
                new Intent("com.example.openheadunit.ACTION_NATIVE_AA_POKE")).create().startCommand(0, 1);
        AlertDialog dialog = openRow(R.string.native_aa_setup_qr_title);
        TextView status = dialog.findViewById(R.id.qr_status);
        // Native AA runs on the unit's Wi-Fi, not its own hotspot: the poll gives up and says so.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        assertEquals(context.getString(R.string.native_aa_setup_qr_not_hotspot), status.getText().toString());
        service.destroy();

        // Every refusal has its own text.
        int[] texts = {R.string.native_aa_setup_qr_not_running, R.string.native_aa_setup_qr_not_hotspot,
                R.string.native_aa_setup_qr_transport_not_applied, R.string.native_aa_setup_qr_not_listening,
                R.string.native_aa_setup_qr_no_credentials, R.string.native_aa_setup_qr_no_bssid,
                R.string.native_aa_setup_qr_no_address, R.string.native_aa_setup_qr_no_bluetooth, R.string.native_aa_setup_qr_dongle};
        String[] reasons = {"NOT_RUNNING", "NOT_HOTSPOT", "TRANSPORT_NOT_APPLIED", "NOT_LISTENING", "NO_CREDENTIALS",
                "NO_BSSID", "NO_ADDRESS", "NO_BLUETOOTH_IDENTITY", "DONGLE_IDENTITY"};
        for (int i = 0; i < reasons.length; i++) {
            HeadUnitUtils.updateSetupQr(dialog.findViewById(R.id.qr_image), dialog.findViewById(R.id.qr_container),
                    dialog.findViewById(R.id.qr_hint), status, new Refuse(RefusalReason.valueOf(reasons[i])));
            assertEquals(reasons[i], context.getString(texts[i]), status.getText().toString());
        }
    }
}
