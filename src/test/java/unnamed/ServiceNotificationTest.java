package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.evtavan.openheadunit.aap.AapService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The running service keeps an ongoing notification that shows its status. */
@RunWith(RobolectricTestRunner.class)
public class ServiceNotificationTest {
    @Test
    public void serviceRunsInTheForegroundWithItsStatus() {
        ServiceController<AapService> controller = Robolectric.buildService(AapService.class, new Intent()).create().startCommand(0, 1);
        AapService service = controller.get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("idle", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        service.updateStatus("connected", "Pixel");
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification updated = shadowOf(manager).getNotification(1);
        assertEquals("connected: Pixel", updated.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        controller.destroy();
    }
}
