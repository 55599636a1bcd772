package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.net.URLEncoder;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The hotspot QR that the wireless helper screen shows reads back as its wirelesshelper:// payload. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HotspotQrTest {
    @Test
    public void qrDecodesBackToTheHotspotPayload() throws Exception {
        String payload = "wirelesshelper://config?ssid=" + URLEncoder.encode("Car Net & 5G", "UTF-8")
                + "&pass=" + URLEncoder.encode("p@ss wörd", "UTF-8");
        Bitmap qr = UiCompat.generateQrCode(payload);
        int width = qr.getWidth();
        int height = qr.getHeight();
        int[] pixels = new int[width * height];
        qr.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        String read = new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertEquals(payload, read);
    }
}
