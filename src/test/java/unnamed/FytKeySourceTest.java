/*
 * The FYT key source reaches the toolkit's main module through the first commit's
 * VendorServiceLoader, and a toolkit that cannot be bound is tried again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.vendor.VendorKeyServices;

@RunWith(RobolectricTestRunner.class)
public class FytKeySourceTest {
    final Application app = RuntimeEnvironment.getApplication();
    final ComponentName toolkitService = new ComponentName("com.syu.ms", "app.ToolkitService");

    @Test
    public void theKeyCallbackIsRegisteredWithTheToolkitsModuleAndAFailedBindIsRetried() {
        VendorKeyServices.FytToolkit toolkit = new VendorKeyServices.FytToolkit();
        shadowOf(app).setComponentNameAndServiceForBindService(toolkitService, toolkit);
        DeferredTask source = new DeferredTask();
        source.startListening(app);
        ShadowLooper.idleMainLooper();
        assertNotNull(toolkit.module.listener);
        source.stopListening();

        shadowOf(app).declareComponentUnbindable(toolkitService);
        DeferredTask refused = new DeferredTask();
        refused.startListening(app);
        ShadowLooper.idleMainLooper();
        assertFalse(refused.bound);
        assertEquals(SystemClock.uptimeMillis() + DeferredTask.RETRY_MS, shadowOf(refused.handler.getLooper()).getNextScheduledTaskTime().toMillis());
        refused.stopListening();
    }
}
