/*
 * The steps that ActionCommands parses are the first commit's own step values (StartServiceRequest,
 * Refusal3, StandDownSingletons), which runAutomationCommands carries out.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutomationStepsTest {
    static final String P = "com.example.openheadunit.";

    @Test
    public void aConnectWithNoTargetStartsAUserUsbCheckAndARefusalReportsItsReason() throws Exception {
        ExternalConfig closed = new ExternalConfig(false, false);
        List steps = ActionCommands.parseCommand(P + "ACTION_CONNECT", new Bundle(), closed);
        assertEquals(Collections.singletonList(new StartServiceRequest(P + "ACTION_CHECK_USB", null,
                Collections.singletonMap("user_requested", Boolean.TRUE), 2)), steps);
        JSONObject result = new JSONObject();
        assertTrue(HeadUnitUtils.runAutomationCommands(RuntimeEnvironment.getApplication(), steps, result));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(P + "ACTION_CHECK_USB", started.getAction());
        assertTrue(started.getBooleanExtra("user_requested", false));

        List refused = ActionCommands.parseCommand(P + "ACTION_RESET_SETTINGS", new Bundle(), closed);
        assertEquals(Refusal3.class, refused.get(0).getClass());
        assertFalse(HeadUnitUtils.runAutomationCommands(RuntimeEnvironment.getApplication(), refused, result));
        assertEquals(((Refusal3) refused.get(0)).reason, result.getString("error"));
        assertEquals(StandDownSingletons.second,
                ActionCommands.parseCommand(P + "ACTION_RESET_SETTINGS", new Bundle(), new ExternalConfig(true, false)).get(0));
    }
}
