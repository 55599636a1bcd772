package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.evtavan.openheadunit.aap.AapProjectionActivity;
import com.evtavan.openheadunit.main.PerformanceOverlaySettingsFragment;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The performance overlay, switched on, shows the chosen lines over a stand-in phone's projection, on the chosen side, its bitrate following the phone's video. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.evtavan.openheadunit.view.ReadyProjectionViewShadow.class)
public class PerformanceOverlayTest extends PhoneSessionFixture {
    @Test
    public void chosenLinesShowOverTheProjectionOnTheChosenSide() throws Exception {
        ServiceContainer.from(RuntimeEnvironment.getApplication()).settings.getPreferences().edit()
                .putBoolean(PerformanceOverlaySettingsFragment.KEY_ENABLED, true).putInt(PerformanceOverlaySettingsFragment.KEY_SIDE, 1)
                .putInt(PerformanceOverlaySettingsFragment.KEY_METRICS, OverlayMetric.FPS.bitMask | OverlayMetric.MEMORY.bitMask | OverlayMetric.BITRATE.bitMask)
                .commit();
        dialWireless();
        AapProjectionActivity activity = Robolectric.buildActivity(AapProjectionActivity.class).setup().get();
        TextView label = activity.performanceMonitor.labelView;
        assertEquals(Gravity.TOP | Gravity.END, ((FrameLayout.LayoutParams) label.getLayoutParams()).gravity);

        // The first tick has no rate yet; from the second on the frame rate is counted.
        long end = System.currentTimeMillis() + 5000;
        while ((label.getText().length() == 0 || label.getText().toString().startsWith("FPS -")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        String[] lines = label.getText().toString().split("\n");
        assertEquals(3, lines.length);
        assertTrue(lines[0], lines[0].matches("FPS \\d+"));
        assertTrue(lines[1], lines[1].matches("RAM \\d+ MB"));
        assertTrue(lines[2], lines[2].matches("Bitrate \\d+\\.\\d Mbps"));

        // The bitrate follows the phone's video: 1, then 2 Mbps of it within one tick.
        AapTransport transport = controller.get().getSession().transport;
        for (int mbps = 1; mbps <= 2; mbps++) {
            long counted = transport.channelStats.primaryStats.a + mbps * 125000L;
            for (int i = 0; i < mbps; i++) {
                phone.sendVideoFrame(new byte[125000]);
            }
            end = System.currentTimeMillis() + 5000;
            while (transport.channelStats.primaryStats.a < counted && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            String expected = "Bitrate " + mbps + ".0 Mbps";
            end = System.currentTimeMillis() + 5000;
            while (!label.getText().toString().endsWith(expected) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(label.getText().toString(), label.getText().toString().endsWith(expected));
        }
    }
}
