package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** The rules of the native AA Wi-Fi join that the session driver relies on. */
public class WifiJoinHandshakeTest {
    @Test
    public void anEarlyInfoRequestIsAnsweredBeforeTheStartRequestOnceCredentialsCome() {
        WifiJoinHandshake join = new WifiJoinHandshake(false, false, null);
        assertEquals(Arrays.asList(JoinStep.AckVersion), join.onEvent(VersionRequest.INSTANCE));
        assertTrue(join.onEvent(new MessageReceivedEvent(2, null)).isEmpty());
        assertEquals(JoinState.AWAIT_CREDENTIALS, join.getState());
        assertEquals(Arrays.asList(JoinStep.SendInfoResponse, JoinStep.SendWifiStartRequest),
                join.onEvent(CredentialsAvailable.INSTANCE));
        assertEquals(JoinState.SETTLING, join.getState());
    }

    @Test
    public void joinNotificationsExtendTheBudgetToNinetySecondsAndAFailedJoinDisconnects() {
        WifiJoinHandshake join = new WifiJoinHandshake(false, true, null);
        join.onEvent(CredentialsAvailable.INSTANCE);
        join.onEvent(VersionRequest.INSTANCE);
        join.onEvent(new MessageReceivedEvent(2, null));
        for (int i = 0; i < 5; i++) {
            join.onEvent(new MessageReceivedEvent(6, 0));
        }
        assertEquals(Long.valueOf(90000L), join.getTimeoutMs());
        List steps = join.onEvent(new MessageReceivedEvent(6, 3));
        assertEquals(2, steps.size());
        assertTrue(((FailureEvent) steps.get(0)).duringJoin);
        assertEquals(JoinStep.Disconnect, steps.get(1));
        assertTrue(join.isFinished());
    }
}
