/*
 * Tracks one handshake's flags and counters and turns each step into a list of actions for the
 * caller to perform: SendAction-wrapped CsmMessage frames, markers and log lines. startHandshake
 * marks the session Running and queues a setup frame, five further frames, a stream frame and a
 * closing SignalAction. startSession queues a start frame, a ValueMessage marker and a log line,
 * and stopSession queues a stop frame once per running period. checkTimeout and failWith move the
 * state to Failed and return a single NamedEntry that carries the reason.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

// iAP2 session state for native CarPlay; each step returns the actions to perform.
public final class CarPlayNativeSession {
    public final ActionModeCallback2 transport;
    public final CarPlaySessionConfig sessionConfig;
    public final NamedMarker clock;
    /** The accessory identity sent in iAP2 identification. */
    public AppIdentity identity;
    public HandshakeState state;
    public Set pending;
    public int sessionCount;
    public boolean ready, acknowledged, authenticating, verified;
    public boolean running;
    public long deadline;
    public int retries;

    public CarPlayNativeSession(ActionModeCallback2 transport, NamedMarker clock, CarPlaySessionConfig sessionConfig) {
        // A new session starts Idle with the shared empty pending set and every flag false.
        this.transport = transport; this.clock = clock; this.sessionConfig = sessionConfig; state = HandshakeState.Idle; pending = EmptyValues.INSTANCE;
    }

    public final ArrayList startHandshake() {
        // stopSession checks running, so a stop frame can only follow a call to startHandshake.
        state = HandshakeState.Running;
        running = true;
        ArrayList list = new ArrayList<>();
        byte[] defaults = CsmCodec.payloadTemplate;
        CsmPayloadWriter setupWriter = new CsmPayloadWriter();
        setupWriter.writeU16(0, 500);
        setupWriter.writeU8(1, 1);
        byte[] setupBytes = setupWriter.toByteArray();
        CsmMessage setup = new CsmMessage(44547, setupBytes);
        // The setup frame always comes first in the returned list.
        list.add(new SendAction(setup));
        CsmPayloadWriter identWriter = new CsmPayloadWriter();
        identWriter.writeNested(0, new EncodedParam(29));
        identWriter.writeNested(1, new EncodedParam(0));
        byte[] identBytes = identWriter.toByteArray();
        CsmMessage ident = new CsmMessage(20480, identBytes);
        byte[] emptyBytes = new ByteArrayOutputStream().toByteArray();
        CsmMessage empty = new CsmMessage(20992, emptyBytes);
        CsmPayloadWriter firstIdsWriter = new CsmPayloadWriter();
        firstIdsWriter.writeEmpty(4);
        firstIdsWriter.writeEmpty(5);
        firstIdsWriter.writeEmpty(6);
        byte[] firstIdsBytes = firstIdsWriter.toByteArray();
        CsmMessage firstIds = new CsmMessage(44544, firstIdsBytes);
        CsmPayloadWriter secondIdsWriter = new CsmPayloadWriter();
        secondIdsWriter.writeEmpty(0);
        secondIdsWriter.writeEmpty(4);
        secondIdsWriter.writeEmpty(5);
        byte[] secondIdsBytes = secondIdsWriter.toByteArray();
        CsmMessage secondIds = new CsmMessage(16727, secondIdsBytes);
        CsmPayloadWriter thirdIdsWriter = new CsmPayloadWriter();
        int[] ids = {0, 1, 2, 3, 4, 11};
        // The six ids are written as empty parameters in array order.
        for (int index = 0; index < 6; index++) {
            thirdIdsWriter.writeEmpty(ids[index]);
        }
        byte[] thirdIdsBytes = thirdIdsWriter.toByteArray();
        // These five frames follow the setup frame in exactly this order.
        for (CsmMessage message : (List<CsmMessage>) ListUtils.listOf(new CsmMessage[]{ident, empty, firstIds, secondIds, new CsmMessage(16724, thirdIdsBytes)})) {
            list.add(new SendAction(message));
        }
        byte[] streamDefaults = CsmCodec.payloadTemplate;
        CsmPayloadWriter streamWriter = new CsmPayloadWriter();
        streamWriter.writeU16(0, 0);
        streamWriter.writeU16(1, 2);
        streamWriter.writeU16(2, 1);
        streamWriter.writeParam(4, CsmCodec.payloadTemplate);
        byte[] streamBytes = streamWriter.toByteArray();
        CsmMessage stream = new CsmMessage(26624, streamBytes);
        list.add(new SendAction(stream));
        // SessionNoOp always closes the handshake list, after the stream frame.
        list.add(SignalAction.INSTANCE);
        return list;
    }

    public final List failWith(String reason) {
        state = HandshakeState.Failed;
        return ResultFactory.singletonListOf(new NamedEntry(reason));
    }

    public final List startSession() {
        // The counter is incremented first, so the first call reports #1 and logs "CarPlayNative:
        // start session sent (#1)".
        this.sessionCount++;
        CsmPayloadWriter writer = new CsmPayloadWriter();
        CarPlaySessionConfig config = this.sessionConfig;
        // The payload order is the nested DispatchLambda block, then the config's entries, then
        // the two texts at ids 3 and 4, then the fixed "320.17" string at id 5.
        writer.writeNested(0, new DispatchLambda(config, 15));
        writer.writeAll(config.entries);
        writer.writeString(3, config.primaryText);
        writer.writeString(4, config.secondaryText);
        writer.writeString(5, "320.17");
        byte[] bytes = writer.toByteArray();
        CsmMessage message = new CsmMessage(17153, bytes);
        SendAction frame = new SendAction(message);
        int count = this.sessionCount;
        ValueMessage started = new ValueMessage(count);
        String text = "CarPlayNative: start session sent (#" + this.sessionCount + ')';
        return ListUtils.listOf(new Iap2Action[]{frame, started, new TextPayload(text)});
    }

    public final List stopSession() {
        // Once running has been cleared, a further call returns an empty list and builds no frame until
        // the next startHandshake.
        if (!running) return CollectionsKt.emptyList();
        running = false;
        byte[] defaults = CsmCodec.payloadTemplate;
        CsmPayloadWriter writer = new CsmPayloadWriter();
        writer.writeU16(0, 0);
        byte[] bytes = writer.toByteArray();
        CsmMessage message = new CsmMessage(26627, bytes);
        return ResultFactory.singletonListOf(new SendAction(message));
    }

    public final List checkTimeout(long now) {
        // Only the Handshake state can time out, and the check fires as soon as now reaches
        // deadline, including when the two are equal.
        if (state != HandshakeState.Handshake || now < deadline) return CollectionsKt.emptyList();
        // The authenticating flag picks the stage named in the reason, for example "CarPlayNative:
        // iAP2 authentication timed out".
        String step = !authenticating ? "identification" : "authentication";
        return failWith("CarPlayNative: iAP2 " + step + " timed out");
    }
}
