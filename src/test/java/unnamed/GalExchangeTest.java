package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.SystemClock;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The version exchange that every session starts with: GalExchange over a HandshakeReader. */
@RunWith(RobolectricTestRunner.class)
public class GalExchangeTest {
    private static byte[] versionResponse(int major, int minor) {
        return new byte[]{0, 3, 0, 8, 0, 2, 0, (byte) major, 0, (byte) minor, 0, 0};
    }

    /** Runs the exchange against the phone's bytes, which arrive one byte per read. */
    private static GalSessionProfile exchange(byte[] phone) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(phone);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        HandshakeReader reader = new HandshakeReader(ElapsedRealtimeSupplier.instance, 0, false,
                (buffer, needed, waitMs) -> in.read((byte[]) buffer, 0, Math.min(1, (Integer) needed)));
        GalExchange exchange = new GalExchange(reader, (bytes, timeoutMs) -> {
            out.write((byte[]) bytes, 0, ((byte[]) bytes).length);
            return ((byte[]) bytes).length;
        }, message -> Unit.INSTANCE);
        GalSessionProfile profile = exchange.exchange(GalVersion.GAL_1_6, SystemClock.elapsedRealtime() + 5000, 0);
        assertArrayEquals("version request for 1.6", new byte[]{0, 3, 0, 6, 0, 1, 0, 1, 0, 6}, out.toByteArray());
        return profile;
    }

    @Test
    public void aNewerPhoneIsAcceptedEvenFromShortReads() throws Exception {
        GalSessionProfile profile = exchange(versionResponse(1, 7));
        assertEquals(GalVersion.GAL_1_6, profile.profile);
        assertEquals(7, profile.finalResponse.minor);
    }

    @Test
    public void anOlderPhoneIsRefused() {
        assertThrows(IOException.class, () -> exchange(versionResponse(1, 5)));
    }
}
