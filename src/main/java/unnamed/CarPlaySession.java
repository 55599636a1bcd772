/*
 * One iPhone's AirPlay session of native CarPlay, as AirPlayServer accepts it (ConditionSupplier
 * kind 8): the accepted control connection, the peer's address and the session's sequence number.
 * Every socket and thread of the session joins resources, so disconnect ends them all at once.
 * runControlChannel serves the control connection's RTSP requests (EventWriteTask): before
 * pair-verify only ProtocolConstants.allowedPaths are answered: /info tells the unit's name and
 * keys, pair-setup (PairSetupHandshake) pairs a new iPhone, and pair-verify (TooltipPopup's
 * handshake) switches the connection to FrameCipher framing, and the first SETUP opens the event
 * channel (kind 9), the second connection the iPhone opens; it stays open until the iPhone closes
 * it, and sendCommand posts the unit's commands (plist dictionaries) on it. A SETUP after it opens
 * the screen stream (a ScreenSession that CompositeAction kind 1 accepts and reads), whose frames
 * go to the server's video sink. Home's primary card reads connected (HomeUiHelper.updatePrimaryCard).
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;
import kotlin.Unit;

public final class CarPlaySession {
    public volatile boolean connected;
    /** The AirPlayServer that accepted the session. */
    public final Object server;
    public final Connection control;
    public final InetAddress remoteAddress;
    public final int sequence;
    public final CloseableGroup resources = new CloseableGroup();
    public volatile boolean eventChannelOpen;
    /** The group of the screen stream now open (a ScreenSession's); a newer stream replaces it. */
    public volatile CloseableGroup screenStream;
    private final AtomicBoolean ended = new AtomicBoolean();
    /** The control connection's framing once pair-verify succeeded; null while it is plain text. */
    private volatile FrameCipher controlCipher;
    /** The event channel's framing, from the same pair-verify; null without one. */
    private volatile FrameCipher eventCipher;
    /** The event channel's connection while it is open, and the CSeq of the last command sent on it. */
    private volatile Connection events;
    private int eventSequence;
    private final Object eventLock = new Object();
    private boolean eventListenerOpen;
    /** Set once the screen stream's first frame arrived. */
    private boolean streaming;

    public CarPlaySession(Object server, Connection control, InetAddress remoteAddress, int sequence) {
        this.server = server;
        this.control = control;
        this.remoteAddress = remoteAddress;
        this.sequence = sequence;
        resources.add(control);
        connected = true;
    }

    /** Ends the session once: its connections and threads are closed and it no longer counts as connected. */
    public void disconnect(String reason, boolean log) {
        if (!ended.compareAndSet(false, true)) {
            return;
        }
        connected = false;
        eventChannelOpen = false;
        if (log) {
            AppLog.info("CarPlayNative: AirPlay session " + sequence + " ended: " + reason);
        }
        resources.close();
    }

    /** Holds the iPhone's event channel open on this thread until the iPhone closes it or the session ends. */
    public void runEventChannel(Connection events) {
        this.events = events;
        eventChannelOpen = true;
        try {
            InputStream in = events.getInputStream();
            byte[] buffer = new byte[4096];
            while (!ended.get() && in.read(buffer) >= 0) {
                // The iPhone sends nothing the unit acts on here; reading only notices the close.
            }
        } catch (IOException e) {
            AppLog.info("CarPlayNative: AirPlay event channel closed: " + e.getMessage());
        } finally {
            eventChannelOpen = false;
            this.events = null;
        }
    }

    /**
     * Posts a command (a plist dictionary, such as a key-frame request or a HID report) to the
     * iPhone on the event channel. True when it was written; false without an open event channel or
     * when the write failed.
     */
    public boolean sendCommand(HidDevice command) {
        Connection channel = events;
        if (channel == null || !eventChannelOpen || ended.get()) {
            return false;
        }
        try {
            byte[] body = HeadunitUtils.toPlistXml(command);
            synchronized (eventLock) {
                eventSequence++;
                String head = "POST /command RTSP/1.0\r\nCSeq: " + eventSequence
                        + "\r\nContent-Type: text/x-apple-plist+xml\r\nContent-Length: " + body.length + "\r\n\r\n";
                byte[] message = ByteArrays.plus(head.getBytes(CharsetConstants2.US_ASCII), body);
                FrameCipher cipher = eventCipher;
                if (cipher != null) {
                    message = cipher.encryptFrames(message);
                }
                OutputStream out = channel.getOutputStream();
                out.write(message);
                out.flush();
                channel.flush();
            }
            return true;
        } catch (IOException | DecodeException e) {
            AppLog.warn("CarPlayNative: command not sent on the event channel (" + e.getMessage() + ")");
            return false;
        }
    }

    /**
     * Serves the control connection on this thread until the iPhone closes it, a request cannot be
     * read or the session is disconnected; the session then ends.
     */
    public void runControlChannel() {
        AirPlayServer owner = (AirPlayServer) server;
        TooltipPopup verify = new TooltipPopup(owner.touchSender, owner.keySender);
        PairSetupHandshake pairing = new PairSetupHandshake(owner.touchSender, owner.keySender);
        byte[] sealed = new byte[0];
        byte[] plain = new byte[0];
        String reason = "control channel closed";
        try {
            InputStream in = control.getInputStream();
            byte[] buffer = new byte[16384];
            int read;
            while (!ended.get() && (read = in.read(buffer)) >= 0) {
                byte[] chunk = Arrays.copyOf(buffer, read);
                FrameCipher cipher = controlCipher;
                if (cipher != null) {
                    KeyMaterial frames = cipher.decryptFrames(ByteArrays.plus(sealed, chunk));
                    if (frames == null) {
                        reason = "control frame failed its tag";
                        return;
                    }
                    chunk = frames.first;
                    sealed = frames.second;
                }
                ProjectionUtils parsed = RtspMessages.parseMessages(ByteArrays.plus(plain, chunk));
                if (!(parsed instanceof ItemsWithData)) {
                    reason = "malformed RTSP request";
                    return;
                }
                plain = ((ItemsWithData) parsed).data;
                for (Object request : ((ItemsWithData) parsed).items) {
                    if (!serve((RtspRequest) request, verify, pairing, owner)) {
                        reason = "TEARDOWN";
                        return;
                    }
                }
            }
        } catch (IOException e) {
            reason = "control channel failed: " + e.getMessage();
        } finally {
            disconnect(reason, true);
        }
    }

    /** Answers one control request; false once the iPhone tore the session down. */
    private boolean serve(RtspRequest request, TooltipPopup verify, PairSetupHandshake pairing, AirPlayServer owner) throws IOException {
        String path = request.uri;
        if (path.startsWith("rtsp://")) {
            int slash = path.indexOf('/', 7);
            path = slash < 0 ? "/" : path.substring(slash);
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        boolean verified = controlCipher != null;
        if (!verified && !ProtocolConstants.allowedPaths.contains(path)) {
            respond(request, 470, null, new byte[0]);
            return true;
        }
        if ("GET".equals(request.method) && "/info".equals(path)) {
            DeviceIdentity unit = owner.touchSender;
            List<Pair> info = Arrays.asList(new Pair("name", new TextMessage(unit.deviceName)),
                    new Pair("pi", new TextMessage(unit.identifier)), new Pair("pk", new ByteData(unit.keyBytes)));
            try {
                respond(request, 200, "text/x-apple-plist+xml", HeadunitUtils.toPlistXml(new HidDevice(info)));
            } catch (DecodeException e) {
                throw new IOException(e.getMessage());
            }
            return true;
        }
        if ("POST".equals(request.method) && "/pair-setup".equals(path)) {
            byte[] reply = pairing.handle(TlvCodec.decode(request.body));
            if (reply == null) {
                respond(request, 470, null, new byte[0]);
            } else {
                respond(request, 200, "application/octet-stream", reply);
            }
            return true;
        }
        if ("POST".equals(request.method) && "/pair-verify".equals(path)) {
            LinkedHashMap<Integer, byte[]> records = TlvCodec.decode(request.body);
            byte[] state = records.get(6);
            int step = state != null && state.length == 1 ? state[0] : 0;
            byte[] reply = step == 1 ? verify.handleVerifyStart(records) : step == 3 ? verify.handleVerifyFinish(records) : null;
            if (reply == null) {
                AppLog.warn("CarPlayNative: pair-verify step " + step + " refused");
                respond(request, 470, null, new byte[0]);
                return true;
            }
            respond(request, 200, "application/octet-stream", reply);
            KeyMaterial keys = step == 3 ? verify.getSessionKeys() : null;
            if (keys != null) {
                // The iPhone writes with the write key and reads with the read key; the event
                // channel's keys come from the same shared secret.
                byte[] secret = (byte[]) verify.mTmpAnchorPos;
                Charset utf8 = CharsetConstants2.UTF_8;
                byte[] salt = "Events-Salt".getBytes(utf8);
                eventCipher = new FrameCipher(Crypto.hkdfExpand(secret, salt, "Events-Write-Encryption-Key".getBytes(utf8)),
                        Crypto.hkdfExpand(secret, salt, "Events-Read-Encryption-Key".getBytes(utf8)));
                controlCipher = new FrameCipher(keys.first, keys.second);
                AppLog.info("CarPlayNative: AirPlay session " + sequence + " verified");
            }
            return true;
        }
        if (ProtocolConstants.knownCommands.contains(request.method)) {
            switch (request.method) {
                case "SETUP":
                    return setup(request, owner);
                case "TEARDOWN":
                    respond(request, 200, null, new byte[0]);
                    return false;
                default:
                    // RECORD: the iPhone starts its streams.
                    respond(request, 200, null, new byte[0]);
                    return true;
            }
        }
        if ("POST".equals(request.method) && ("/feedback".equals(path) || "/command".equals(path))) {
            respond(request, 200, null, new byte[0]);
            return true;
        }
        AppLog.info("CarPlayNative: " + request.method + " " + path + " not served");
        respond(request, 404, null, new byte[0]);
        return true;
    }

    /**
     * The first SETUP opens the event channel's listener (kind 9 accepts the iPhone on it) and
     * answers with its port; a SETUP after it opens the screen stream's listener and answers with
     * its data port.
     */
    private boolean setup(RtspRequest request, AirPlayServer owner) throws IOException {
        boolean stream;
        synchronized (eventLock) {
            stream = eventListenerOpen;
            eventListenerOpen = true;
        }
        LocalServer listener = owner.socketFactory.createServerSocket(0, 1);
        resources.add(listener);
        List<Pair> entries = new ArrayList<>();
        if (stream) {
            ScreenSession screen = new ScreenSession(this, frame -> showFrame(owner, (ScreenFrame) frame));
            resources.launch("carplay-airplay-screen-" + sequence, new CompositeAction(1, screen, listener)::invoke);
            List<Pair> described = Arrays.asList(new Pair("type", new HidLong(110)), new Pair("dataPort", new HidLong(listener.getLocalPort())));
            entries.add(new Pair("streams", new PlistArray(Arrays.asList(new HidDevice(described)))));
        } else {
            resources.launch("carplay-airplay-events-" + sequence, new ConditionSupplier(9, this, listener)::invoke);
            entries.add(new Pair("eventPort", new HidLong(listener.getLocalPort())));
        }
        try {
            respond(request, 200, "text/x-apple-plist+xml", HeadunitUtils.toPlistXml(new HidDevice(entries)));
        } catch (DecodeException e) {
            throw new IOException(e.getMessage());
        }
        return true;
    }

    /**
     * A screen frame: video data (type 0) and codec configuration (type 1) go to the server's video
     * decoder; the first one tells the listener that the stream is live at the unit's screen size.
     */
    private Object showFrame(AirPlayServer owner, ScreenFrame frame) {
        if (frame.type > 1) {
            return Unit.INSTANCE;
        }
        if (!streaming) {
            streaming = true;
            owner.stateListener.onResize(owner.screenWidth, owner.screenHeight);
            owner.stateListener.onClose();
        }
        return new CompositeAction(5, owner.videoSink.mData, new FrameMetadata(frame.payload, VideoCodec2.H264)).invoke();
    }

    /** Writes one response on the control connection, framed once pair-verify succeeded. */
    private void respond(RtspRequest request, int status, String contentType, byte[] body) throws IOException {
        List<Pair> headers = new ArrayList<>();
        if (contentType != null) {
            headers.add(new Pair("Content-Type", contentType));
        }
        byte[] message = RtspMessages.buildResponse(request, new ComplexColorParser(status, headers, body));
        FrameCipher cipher = controlCipher;
        if (cipher != null) {
            message = cipher.encryptFrames(message);
        }
        OutputStream out = control.getOutputStream();
        out.write(message);
        out.flush();
        control.flush();
    }
}
