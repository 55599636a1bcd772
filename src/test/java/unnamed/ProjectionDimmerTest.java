package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import com.evtavan.openheadunit.aap.AapProjectionActivity;
import com.evtavan.openheadunit.aap.AapService;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The dim action, bound to a car key, shades the projection at the saved level (10..90 %) and lifts it again. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.evtavan.openheadunit.view.ReadyProjectionViewShadow.class)
public class ProjectionDimmerTest extends PhoneSessionFixture {
    @Test
    public void dimKeyShadesTheProjectionAtTheClampedLevelAndLiftsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo roadrover = new PackageInfo();
        roadrover.packageName = "com.roadrover.carinfo";
        shadowOf(context.getPackageManager()).installPackage(roadrover);
        AppSettings settings = ServiceContainer.from(context).settings;
        settings.getPreferences().edit().putString(GestureActionKt.KEY_MAPPINGS_PREF, GestureActionKt.encodeKeyMappings(
                Collections.singletonMap(87, new LocalAction(LocalActionType.DIM_SCREEN)))).putInt("dim-opacity-percent", 95).commit();
        AapService service = dialWireless();
        AapProjectionActivity activity = Robolectric.buildActivity(AapProjectionActivity.class).setup().get();

        // The front panel's "next" key is bound to the dim action: 95 % is held to 90 %, alpha 230 of 255.
        pressNext(context);
        assertEquals(View.VISIBLE, activity.dimmer.getVisibility());
        assertEquals(0xE6000000, ((ColorDrawable) activity.dimmer.getBackground()).getColor());
        assertTrue(logged("AapProjectionActivity: dimmer on, alpha=230"));

        // The level changed on the Gestures screen takes effect while the dimmer shows; 5 % is raised to 10 %.
        FragmentHelpers.putIntSetting(settings, "dim-opacity-percent", 5);
        ShadowLooper.idleMainLooper();
        assertEquals(0x1A000000, ((ColorDrawable) activity.dimmer.getBackground()).getColor());

        pressNext(context);
        assertEquals(View.GONE, activity.dimmer.getVisibility());
        assertTrue(logged("AapProjectionActivity: dimmer off"));
    }

    private static void pressNext(Context context) {
        context.sendBroadcast(new Intent("com.roadrover.frontpane.keyevent.media").putExtra("action", "next"));
        ShadowLooper.idleMainLooper();
    }

    private static boolean logged(String line) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals(line));
    }
}
