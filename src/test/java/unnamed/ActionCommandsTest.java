/*
 * External automation intents parse into the steps the app runs: gated actions need "Allow
 * external configuration" (screen-off also the device admin), aliases go to AapService as they
 * are, and device targets pick a MAC before a name.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionCommandsTest {
    static final String P = "com.example.openheadunit.";
    final ExternalConfig open = new ExternalConfig(true, false);

    static Bundle extras(String... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        return bundle;
    }

    @Test
    public void connectByIpStartsTheServiceAndDialsTheAddress() {
        List commands = ActionCommands.parseCommand(P + "ACTION_CONNECT", extras("ip", " 192.168.49.1 "), open);
        assertEquals(2, commands.size());
        StartServiceRequest start = (StartServiceRequest) commands.get(0);
        assertEquals(P + "ACTION_CONNECT_SOCKET", start.action);
        assertEquals(Boolean.FALSE, start.flagExtras.get("no_ui"));
        assertEquals("192.168.49.1", ((SocketEndpoint) commands.get(1)).ip);

        StartServiceRequest stop = (StartServiceRequest) ActionCommands.parseCommand(P + "ACTION_EXIT", new Bundle(), open).get(0);
        assertEquals(P + "aap.action.STOP_SERVICE", stop.action);
        assertTrue(stop.stringExtras.isEmpty());
    }

    @Test
    public void gatedActionsNeedExternalConfigurationAndAdmin() {
        ExternalConfig closed = new ExternalConfig(false, true);
        assertTrue(ActionCommands.parseCommand(P + "ACTION_SET_LOG_LEVEL", extras("level", "debug"), closed).get(0) instanceof Refusal3);
        assertEquals("debug", ((SetLogLevel) ActionCommands.parseCommand(P + "ACTION_SET_LOG_LEVEL", extras("level", "DEBUG"), open).get(0)).level);
        Refusal3 badLevel = (Refusal3) ActionCommands.parseCommand(P + "ACTION_SET_LOG_LEVEL", extras("level", "loud"), open).get(0);
        assertEquals("level must be one of verbose/debug/info/warn/error/silent", badLevel.reason);
        assertTrue(ActionCommands.parseCommand(P + "ACTION_SCREEN_OFF", new Bundle(), open).get(0) instanceof Refusal3);
        assertEquals(StandDownSingletons.third, ActionCommands.parseCommand(P + "ACTION_SCREEN_OFF", new Bundle(), new ExternalConfig(true, true)).get(0));
        assertTrue(ActionCommands.parseCommand(P + "ACTION_BOGUS", new Bundle(), open).get(0) instanceof Refusal3);
    }

    @Test
    public void pokeByMacCarriesOnlyThePickFlags() {
        StartServiceRequest byMac = (StartServiceRequest) ActionCommands.parseCommand(P + "ACTION_NATIVE_AA_POKE", extras("mac", "AA:BB:CC:DD:EE:FF", "device_name", "Pixel"), open).get(0);
        assertEquals("AA:BB:CC:DD:EE:FF", byMac.stringExtras.get("extra_mac"));
        assertEquals(2, byMac.flagExtras.size());
        StartServiceRequest byName = (StartServiceRequest) ActionCommands.parseCommand(P + "ACTION_NATIVE_AA_POKE", extras("device_name", "Pixel"), open).get(0);
        assertEquals("Pixel", byName.stringExtras.get("extra_device_name"));
        assertEquals(Boolean.TRUE, byName.flagExtras.get("extra_by_command"));
    }
}
