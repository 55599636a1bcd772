/*
 * Tracks one handshake's flags and counters and turns each step into a list of actions for the
 * caller to perform: CsmFrame-wrapped Iap2Message frames, markers and log lines. startHandshake
 * marks the session Running and queues a setup frame, five further frames, a stream frame and a
 * closing SessionNoOp. startSession queues a start frame, a SessionStarted marker and a log line,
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
        byte[] defaults = Iap2Constants.DEFAULT_PAYLOAD;
        CsmPayloadWriter setupWriter = new CsmPayloadWriter();
        setupWriter.writeU16(0, 500);
        setupWriter.writeU8(1, 1);
        byte[] setupBytes = setupWriter.toByteArray();
        Iap2Message setup = new Iap2Message(44547, setupBytes);
        // The setup frame always comes first in the returned list.
        list.add(new CsmFrame(setup));
        CsmPayloadWriter identWriter = new CsmPayloadWriter();
        identWriter.writeNested(0, new EncodedParam(29));
        identWriter.writeNested(1, new FlagParam(0));
        byte[] identBytes = identWriter.toByteArray();
        Iap2Message ident = new Iap2Message(20480, identBytes);
        byte[] emptyBytes = new ByteArrayOutputStream().toByteArray();
        Iap2Message empty = new Iap2Message(20992, emptyBytes);
        CsmPayloadWriter firstIdsWriter = new CsmPayloadWriter();
        firstIdsWriter.writeEmpty(4);
        firstIdsWriter.writeEmpty(5);
        firstIdsWriter.writeEmpty(6);
        byte[] firstIdsBytes = firstIdsWriter.toByteArray();
        Iap2Message firstIds = new Iap2Message(44544, firstIdsBytes);
        CsmPayloadWriter secondIdsWriter = new CsmPayloadWriter();
        secondIdsWriter.writeEmpty(0);
        secondIdsWriter.writeEmpty(4);
        secondIdsWriter.writeEmpty(5);
        byte[] secondIdsBytes = secondIdsWriter.toByteArray();
        Iap2Message secondIds = new Iap2Message(16727, secondIdsBytes);
        CsmPayloadWriter thirdIdsWriter = new CsmPayloadWriter();
        int[] ids = {0, 1, 2, 3, 4, 11};
        // The six ids are written as empty parameters in array order.
        for (int index = 0; index < 6; index++) {
            thirdIdsWriter.writeEmpty(ids[index]);
        }
        byte[] thirdIdsBytes = thirdIdsWriter.toByteArray();
        // These five frames follow the setup frame in exactly this order.
        for (Iap2Message message : (List<Iap2Message>) ListUtils.listOf(new Iap2Message[]{ident, empty, firstIds, secondIds, new Iap2Message(16724, thirdIdsBytes)})) {
            list.add(new CsmFrame(message));
        }
        byte[] streamDefaults = Iap2Constants.DEFAULT_PAYLOAD;
        CsmPayloadWriter streamWriter = new CsmPayloadWriter();
        streamWriter.writeU16(0, 0);
        streamWriter.writeU16(1, 2);
        streamWriter.writeU16(2, 1);
        streamWriter.writeParam(4, Iap2Constants.DEFAULT_PAYLOAD);
        byte[] streamBytes = streamWriter.toByteArray();
        Iap2Message stream = new Iap2Message(26624, streamBytes);
        list.add(new CsmFrame(stream));
        // SessionNoOp always closes the handshake list, after the stream frame.
        list.add(SessionNoOp.INSTANCE);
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
        writer.writeString(3, (String) config.primaryText);
        writer.writeString(4, (String) config.secondaryText);
        writer.writeString(5, "320.17");
        byte[] bytes = writer.toByteArray();
        Iap2Message message = new Iap2Message(17153, bytes);
        CsmFrame frame = new CsmFrame(message);
        int count = this.sessionCount;
        SessionStarted started = new SessionStarted(count);
        String text = TextBuilder.appendNumber(new StringBuilder("CarPlayNative: start session sent (#"), this.sessionCount, ')');
        return ListUtils.listOf(new SessionAction[]{frame, started, new LogLine(text)});
    }

    public final List stopSession() {
        // Once running has been cleared, a further call returns tk0.b and builds no frame until
        // the next startHandshake.
        if (!running) return CollectionsKt.emptyList();
        running = false;
        byte[] defaults = Iap2Constants.DEFAULT_PAYLOAD;
        CsmPayloadWriter writer = new CsmPayloadWriter();
        writer.writeU16(0, 0);
        byte[] bytes = writer.toByteArray();
        Iap2Message message = new Iap2Message(26627, bytes);
        return ResultFactory.singletonListOf(new CsmFrame(message));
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
