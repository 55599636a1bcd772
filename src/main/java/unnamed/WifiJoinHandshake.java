/*
 * Drives the Wi-Fi join handshake as a state machine with no I/O of its own. onEvent takes one
 * event, updates the state and the flags, and returns the steps or outcome objects the caller must
 * carry out, in list order. Version, credential and info-request messages move the session from
 * NEW through the credential and settling states. startSettling and awaitCredentials are shared
 * transitions that several branches reuse. After each event the caller reads getTimeoutMs to arm
 * its silence timer; once isFinished is true, every further event yields an empty list.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import kotlin.collections.CollectionsKt;

/**
 * Protocol state machine for the Wi-Fi projection join handshake.
 *
 * <p>Each event goes in through {@link #onEvent} and the steps the caller has to carry out
 * come back, in order. {@link #getTimeoutMs} tells the caller how long the current state may stay
 * silent before a timeout event should be delivered.
 */
public final class WifiJoinHandshake {
    /** Initial silence budget while the phone joins; each join notification adds 15 s, up to 90 s. */
    private static final long INITIAL_TIMEOUT_MS = 45_000L;

    /**
     * Counts every MessageReceivedEvent taken while not finished, including the dropped types and
     * those seen while holding; fail reports whether this is still zero.
     */
    public int messageCount;
    /** The phone asked for the credentials before the start request was sent. */
    public boolean infoRequested;
    /** Credentials are available to hand the phone. */
    public boolean credentialsReady;
    /** The credentials were sent to the phone. */
    public boolean credentialsSent;
    public final boolean holdsSessionOnLoss;
    public final boolean useCredentials;
    /**
     * Returned as the timeout of ordinal 5. When non-null, a clean join notification after the
     * credentials went out moves the session to JOINED instead of extending timeoutMs.
     */
    public final Long fixedTimeoutMs;
    /**
     * Starts at NEW, and DONE and FAILED are terminal; getTimeoutMs and the switch in onEvent
     * branch on this value's ordinal.
     */
    public JoinState state;
    /**
     * Silence budget returned for ordinal 4; it grows in 15 s steps from 45,000 and is never
     * raised past 90,000.
     */
    public long timeoutMs;

    /**
     * @param holdsSessionOnLoss a Wi-Fi drop moves to {@link JoinState#HOLDING} instead of ending the attempt
     * @param useCredentials skip the version exchange and go straight to the credential stage
     * @param fixedTimeoutMs timeout of the joined stage; {@code null} keeps extending the settling timeout instead
     */
    public WifiJoinHandshake(boolean holdsSessionOnLoss, boolean useCredentials, Long fixedTimeoutMs) {
        this.holdsSessionOnLoss = holdsSessionOnLoss;
        this.useCredentials = useCredentials;
        this.fixedTimeoutMs = fixedTimeoutMs;
        state = JoinState.NEW;
        timeoutMs = INITIAL_TIMEOUT_MS;
    }

    /** Sends the start request, answering an earlier info request with the credentials first. */
    public final List startSettling() {
        JoinStep start = JoinStep.SendWifiStartRequest;
        // Set on this path too, so any later awaitCredentials call restarts settling at once
        // instead of waiting for CredentialsAvailable.
        this.credentialsReady = true;
        // An earlier info request must be answered before the start request. The result is
        // therefore [SendInfoResponse, SendWifiStartRequest], the state skips the info-request
        // wait, and credentialsSent is recorded.
        if (infoRequested) {
            state = JoinState.SETTLING;
            List list = ResultFactory.singletonListOf(start);
            credentialsSent = true;
            return CollectionsKt.plus((java.util.Collection) ResultFactory.singletonListOf(JoinStep.SendInfoResponse), list);
        }
        // The phone has not asked yet, so only the start request goes out, and the next state
        // waits for that request.
        state = JoinState.AWAIT_INFO_REQUEST;
        return ResultFactory.singletonListOf(start);
    }

    /** Silence timeout of the current state, or {@code null} when no timer should run. */
    public final Long getTimeoutMs() {
        // Ordinal 1 gets 3 s, ordinal 3 gets 15 s, ordinal 4 the growing timeoutMs, and ordinal 5
        // fixedTimeoutMs, which may itself be null; every other state gets no timer.
        int ordinal = state.ordinal();
        if (ordinal != 1) {
            if (ordinal != 3) {
                if (ordinal != 4) {
                    if (ordinal != 5) {
                        return null;
                    }
                    return fixedTimeoutMs;
                }
                return timeoutMs;
            }
            return 15000L;
        }
        return 3000L;
    }

    /**
     * Moves to AWAIT_CREDENTIALS. If credentials are already known, it hands over at once to
     * startSettling, which overwrites that state; otherwise it returns nothing and waits for
     * CredentialsAvailable.
     */
    public final List awaitCredentials() {
        state = JoinState.AWAIT_CREDENTIALS;
        if (credentialsReady) {
            return startSettling();
        }
        return Collections.emptyList();
    }

    /**
     * Ends the attempt and returns one FailureEvent carrying the reason, whether no phone message
     * has arrived yet, and duringJoin; some callers append Disconnect after it.
     */
    public final List fail(String reason, boolean duringJoin) {
        state = JoinState.FAILED;
        return ResultFactory.singletonListOf(new FailureEvent(reason, messageCount == 0, duringJoin));
    }

    public final int getMessageCount() {
        return messageCount;
    }

    public final JoinState getState() {
        return state;
    }

    /**
     * True only in the two terminal states; onEvent returns an empty list for any event once this
     * holds.
     */
    public final boolean isFinished() {
        JoinState current = this.state;
        return current == JoinState.DONE || current == JoinState.FAILED;
    }

    /** One event in, the full list of steps out, in order. */
    public final List onEvent(BaseModule event) {
        JoinStep sendInfoResponse = JoinStep.SendInfoResponse;
        JoinStep disconnect = JoinStep.Disconnect;
        JoinStep ackActivity = JoinStep.AckActivityEvent;
        boolean finished = isFinished();
        List none = Collections.emptyList();
        if (!finished) {
            JoinState current = this.state;
            JoinState done = JoinState.DONE;
            JoinState holding = JoinState.HOLDING;
            // While holding, only phone messages and socket outcomes matter. Type 8 is still
            // acknowledged, and SocketArrived or SocketFailed end the session as DONE with
            // HoldOutcome true or false. Everything else, WifiStopped included, yields nothing.
            if (current == holding) {
                if (event instanceof MessageReceivedEvent) {
                    this.messageCount++;
                    if (((MessageReceivedEvent) event).type == 8) {
                        return ResultFactory.singletonListOf(ackActivity);
                    }
                } else {
                    if (event instanceof SocketArrived) {
                        this.state = done;
                        return ResultFactory.singletonListOf(new HoldOutcome(true));
                    }
                    if (event instanceof SocketFailed) {
                        this.state = done;
                        return ResultFactory.singletonListOf(new HoldOutcome(false));
                    }
                }
            } else {
                if (event instanceof WifiStopped) {
                    // A Wi-Fi drop in any other live state clears the network; the session then
                    // either holds or ends as DONE, depending on holdsSessionOnLoss.
                    this.state = holdsSessionOnLoss ? holding : done;
                    return ResultFactory.singletonListOf(JoinStep.ClearNetwork);
                }
                boolean isMessage = event instanceof MessageReceivedEvent;
                if (isMessage) {
                    // any phone message counts, even one that is dropped below
                    this.messageCount++;
                    int type = ((MessageReceivedEvent) event).type;
                    // In every live state, type 8 is acknowledged and types 9 and 1 are ignored
                    // before the per-state switch sees them.
                    if (type == 8) {
                        return ResultFactory.singletonListOf(ackActivity);
                    }
                    if (type == 9 || type == 1) {
                        return none;
                    }
                }
                // Cases 0 to 5 run the handshake and 6 to 8 take no events; a break in any case
                // falls through to the empty list at the end.
                int ordinal = current.ordinal();
                JoinState settling = JoinState.SETTLING;
                switch (ordinal) {
                    case 0:
                        if (event instanceof VersionRequest) {
                            // With useCredentials, the version acknowledgement is skipped and the
                            // session goes straight to the credential stage.
                            if (this.useCredentials) {
                                return awaitCredentials();
                            }
                            this.state = JoinState.AWAIT_VERSION;
                            return ResultFactory.singletonListOf(JoinStep.AckVersion);
                        }
                        // Credentials that arrive early are only noted, so a later
                        // awaitCredentials can settle at once.
                        if (event instanceof CredentialsAvailable) {
                            this.credentialsReady = true;
                            return none;
                        }
                        // In cases 0 to 2, a NoOpContext event ends the attempt with duringJoin
                        // false.
                        if (event instanceof NoOpContext) {
                            return fail("no WiFi credentials to hand the phone", false);
                        }
                        break;
                    case 1:
                        // A type 5 message or a CredentialsPrompt both move the session on to the
                        // credential stage.
                        if (isMessage && ((MessageReceivedEvent) event).type == 5) {
                            return awaitCredentials();
                        }
                        if (event instanceof CredentialsPrompt) {
                            return awaitCredentials();
                        }
                        // The type 2 request is recorded first, so if credentials are ready the
                        // returned list starts with SendInfoResponse.
                        if (isMessage && ((MessageReceivedEvent) event).type == 2) {
                            this.infoRequested = true;
                            return awaitCredentials();
                        }
                        if (event instanceof CredentialsAvailable) {
                            this.credentialsReady = true;
                            return none;
                        }
                        if (event instanceof NoOpContext) {
                            return fail("no WiFi credentials to hand the phone", false);
                        }
                        break;
                    case 2:
                        // In this state, the arrival of credentials itself starts settling.
                        if (event instanceof CredentialsAvailable) {
                            return startSettling();
                        }
                        // A type 2 request here is only flagged; it is answered when startSettling
                        // runs.
                        if (isMessage && ((MessageReceivedEvent) event).type == 2) {
                            this.infoRequested = true;
                            return none;
                        }
                        if (event instanceof NoOpContext) {
                            return fail("no WiFi credentials to hand the phone", false);
                        }
                        break;
                    case 3:
                        // The awaited type 2 request is answered, and the session moves to
                        // SETTLING with credentialsSent set.
                        if (isMessage && ((MessageReceivedEvent) event).type == 2) {
                            this.state = settling;
                            credentialsSent = true;
                            return ResultFactory.singletonListOf(sendInfoResponse);
                        }
                        if (isMessage) {
                            MessageReceivedEvent message = (MessageReceivedEvent) event;
                            Integer status = message.status;
                            // 7: the phone's WifiStartResponse
                            if (message.type == 7) {
                                // A type 7 message with a non-zero status fails the attempt; a
                                // null or zero status is accepted silently and leaves the state
                                // unchanged.
                                if (status != null && status.intValue() != 0) {
                                    return fail("phone rejected the projection endpoint (WifiStartResponse status="
                                            + StatusNames.describe(status) + ")", false);
                                }
                                return none;
                            }
                        }
                        if (isMessage) {
                            MessageReceivedEvent message = (MessageReceivedEvent) event;
                            Integer status = message.status;
                            int type = message.type;
                            // A type 6 message with a non-zero status fails with duringJoin true
                            // and Disconnect appended; status 3, for example, gives "phone
                            // reported join failure (type 6, status=" plus StatusNames.describe(3)
                            // and ")". A clean type 6 moves to SETTLING without setting
                            // credentialsSent.
                            if (type == 6) {
                                if (status != null && status.intValue() != 0) {
                                    return CollectionsKt.plus((java.util.Collection) fail(FragmentHelpers.newBuilderWithInt("phone reported join failure (type ", type, ", status=")
                                            .append(StatusNames.describe(status)).append(')').toString(), true), disconnect);
                                }
                                this.state = settling;
                                return none;
                            }
                        }
                        // A CredentialsPrompt in this state ends the attempt with the failure that
                        // names the 15 s wait, the timeout getTimeoutMs gives this ordinal.
                        if (event instanceof CredentialsPrompt) {
                            return fail("phone did not ask for credentials within 15s of WifiStartRequest", false);
                        }
                        if (event instanceof NoOpContext) {
                            return fail("WiFi credentials went away mid-handshake", false);
                        }
                        break;
                    case 4:
                    case 5:
                        if (isMessage) {
                            MessageReceivedEvent message = (MessageReceivedEvent) event;
                            Integer status = message.status;
                            int type = message.type;
                            // A non-zero status on type 6 or 7 fails and disconnects, with
                            // duringJoin true only for type 6; a clean type 7 leaves the switch
                            // and yields nothing.
                            if (type == 6 || type == 7) {
                                if (status != null && status.intValue() != 0) {
                                    return CollectionsKt.plus((java.util.Collection) fail(FragmentHelpers.newBuilderWithInt("phone reported join failure (type ", type, ", status=")
                                            .append(StatusNames.describe(status)).append(')').toString(), type == 6), disconnect);
                                }
                                if (type == 6) {
                                    JoinState currentState = this.state;
                                    JoinState joined = JoinState.JOINED;
                                    // A repeat join notification once JOINED changes nothing.
                                    if (currentState == joined) {
                                        break;
                                    }
                                    // With a fixed timeout, the first clean notification after the
                                    // credentials went out counts as joined. Without
                                    // credentialsSent, as after a clean type 6 in ordinal 3, the
                                    // notification extends the timeout instead.
                                    if (this.fixedTimeoutMs != null && credentialsSent) {
                                        this.state = joined;
                                        return ResultFactory.singletonListOf(JoinStep.AwaitPhoneConnect);
                                    }
                                    // Each join notification buys another 15 s, up to 90 s in total.
                                    long extended = timeoutMs + 15000L;
                                    // From 45,000 the steps are 60,000, 75,000 and 90,000. The
                                    // next would be 105,000, so it is dropped: timeoutMs stays at
                                    // 90,000 and no timer reset is returned.
                                    if (extended > 90000L) {
                                        break;
                                    }
                                    timeoutMs = extended;
                                    return ResultFactory.singletonListOf(JoinStep.ResetSilenceTimer);
                                }
                                break;
                            }
                        }
                        // A repeated info request, even from JOINED, is answered again and returns
                        // the session to SETTLING.
                        if (isMessage && ((MessageReceivedEvent) event).type == 2) {
                            this.state = settling;
                            credentialsSent = true;
                            return ResultFactory.singletonListOf(sendInfoResponse);
                        }
                        if (event instanceof DeviceDropped) {
                            return CollectionsKt.plus((java.util.Collection) fail("the network the phone was sent was taken down while it was joining", false),
                                    disconnect);
                        }
                        // An aborted join disconnects without any FailureEvent, unlike
                        // DeviceDropped above.
                        if (event instanceof JoinAborted) {
                            this.state = JoinState.FAILED;
                            return ResultFactory.singletonListOf(disconnect);
                        }
                        break;
                    case 6:
                    case 7:
                    case 8:
                        break;
                    default:
                        Unreachable.raise();
                        return null;
                }
            }
        }
        return none;
    }
}
