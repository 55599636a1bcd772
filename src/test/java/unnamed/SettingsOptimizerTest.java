/*
 * Before any clip is decoded, the preflight starts from the optimizer's suggestion for the
 * head unit's screen: the largest Android Auto resolution the screen holds (1080p needs a
 * 1080-line screen; above that an HEVC decoder, which this host lacks), a density for that height,
 * the SurfaceView renderer, and whether the screen is wide.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsOptimizerTest {
    @Test
    public void suggestsSettingsForTheScreen() {
        SettingsOptimizer optimizer = new SettingsOptimizer(RuntimeEnvironment.getApplication());

        OptimizationResult plain = optimizer.optimize(1280, 720);
        assertEquals(VideoResolution._1280x720.id, plain.recommendedResolutionId);
        assertEquals("H.264", plain.recommendedVideoCodec);
        assertEquals(213, plain.recommendedDpi);
        assertEquals(RendererType.SURFACE, plain.recommendedViewMode);
        assertFalse(plain.isWidescreen);

        // A 2560x1440 panel without an HEVC decoder stays at 1080p, and a 1920x720 strip is wide.
        assertEquals(VideoResolution._1920x1080.id, optimizer.optimize(2560, 1440).recommendedResolutionId);
        assertTrue(optimizer.optimize(1920, 720).isWidescreen);
    }
}
