package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import com.evtavan.openheadunit.aap.AapService;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** F4: a poke opens the Android Auto RFCOMM record; a phone that connects holds the one session until its link closes. */
@RunWith(RobolectricTestRunner.class)
public class NativeAaListenerTest {
    @Test
    public void pokedServiceTakesThePhoneAndFreesTheSessionWhenItsLinkCloses() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ServiceController<AapService> controller = Robolectric.buildService(AapService.class,
                new Intent("com.example.openheadunit.ACTION_NATIVE_AA_POKE")).create().startCommand(0, 1);
        NativeAaConnection aa = controller.get().nativeAa;
        waitFor(() -> aa.serverSocket != null);

        BluetoothSocket link = shadowOf(aa.serverSocket).deviceConnected(adapter.getRemoteDevice("00:11:22:33:44:55"));
        waitFor(() -> aa.activeStreams != null);
        assertEquals("00:11:22:33:44:55", aa.activeStreams.getAddress());

        shadowOf(link).getInputStreamFeeder().close();
        waitFor(() -> aa.activeStreams == null);
        assertNull(aa.activeStreams);
        controller.destroy();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertNotNull(condition.getAsBoolean() ? Boolean.TRUE : null);
    }
}
