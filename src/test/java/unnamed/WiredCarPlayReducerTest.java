/*
 * The wired CarPlay session's reducer (CompatHelper.reduce, as CarPlaySessionManager applies it):
 * an iPhone attached in the start state is asked to switch mode, comes back in the recovery
 * phase without counting as live, opens the link once allowed (now live), and a user exit then
 * ends the started session in LinkLostState.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WiredCarPlayReducerTest {
    @Test
    public void attachModeSwitchOpenAndExit() {
        Transition t = CompatHelper.reduce(new ConnectionState2(), new AttachedState(ConnectGate.RequestMode), 1000L);
        assertEquals(java.util.Collections.singletonList(SingletonMarker.SECONDARY), t.effects);
        assertTrue(t.state.modeRequested);

        t = CompatHelper.reduce(t.state, CarPlayEvent.MODE_SWITCHED, 2000L);
        assertTrue(t.state.phase instanceof LinkRecoveryPhase);
        assertFalse(t.state.isActivePhase());

        t = CompatHelper.reduce(t.state, new AttachedState(ConnectGate.Open), 3000L);
        assertTrue(t.state.phase instanceof LinkOpenPhase);
        assertTrue(t.state.isActivePhase());
        assertEquals(java.util.Collections.singletonList(SingletonMarker.ALTERNATE), t.effects);

        t = CompatHelper.reduce(t.state, CarPlayEvent.USER_EXIT, 4000L);
        assertTrue(t.state.phase instanceof LinkLostState);
        EndEvent end = (EndEvent) t.effects.get(0);
        assertEquals("user exit", end.reason);
        assertTrue(end.begun);
        // A failed session stays failed whatever comes next.
        assertEquals(t.state, CompatHelper.reduce(t.state, CarPlayEvent.TICK, 99000L).state);
    }
}
