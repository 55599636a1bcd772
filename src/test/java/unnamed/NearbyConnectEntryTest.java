/*
 * The Nearby connect entry as far as it runs: ACTION_NEARBY_CONNECT sent as "am broadcast" does to the
 * manifest's AutomationReceiver reaches the projection service with the trimmed endpoint id, and
 * one without an id is refused in the broadcast's answer. (NearbyConnectRequestTest follows it
 * on to the Nearby client of the NEARBY strategy's WifiLauncher.)
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evtavan.openheadunit.aap.AapService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class NearbyConnectEntryTest {
    static final String ACTION = "com.example.openheadunit.ACTION_NEARBY_CONNECT";
    final Context context = RuntimeEnvironment.getApplication();
    int resultCode;
    JSONObject result;

    void send(Intent intent) {
        Object[] got = com.evtavan.openheadunit.main.AutomationBroadcastTest.sendOrdered(context, intent);
        resultCode = got[0] != null ? (Integer) got[0] : resultCode;
        result = (JSONObject) got[1];
    }

    @Test
    public void endpointIdGoesToTheServiceTrimmedAndIsRequired() {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        send(new Intent(ACTION).putExtra("extra_endpoint_id", "  E001 "));
        assertEquals(Activity.RESULT_OK, resultCode);
        assertTrue(result.optBoolean("ok"));
        Intent started = app.getNextStartedService();
        assertEquals(AapService.class.getName(), started.getComponent().getClassName());
        assertEquals(ACTION, started.getAction());
        assertEquals("E001", started.getStringExtra("extra_endpoint_id"));

        send(new Intent(ACTION).putExtra("extra_endpoint_id", "   "));
        assertEquals(Activity.RESULT_CANCELED, resultCode);
        assertFalse(result.optBoolean("ok"));
        assertEquals("extra_endpoint_id is required", result.optString("error"));
        assertNull(app.getNextStartedService());
    }
}
