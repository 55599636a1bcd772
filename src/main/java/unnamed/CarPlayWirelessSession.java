/*
 * Runs the accessory side of a CarPlay iAP2 control link over Bluetooth. processQueue drains link
 * events from outbox.events, splits received bytes into messages with framer, and answers each one
 * by messageId. Every reply is built with a CsmPayloadWriter and handed to enqueue, which encodes
 * it and queues it on outbox with a nowMillis timestamp. Shared state limits repeats: one
 * identification retry, at most two WiFi answers to transport updates, and a 2-second gap between
 * unforced StartSessions. close() can run from any branch; the closed flag makes it act only once.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.jvm.functions.Function0;

/**
 * CarPlay wireless control session over a Bluetooth iAP2 link: answers the phone's identification
 * and authentication requests, then sends it the WiFi information and a wireless StartSession.
 */
public final class CarPlayWirelessSession {
    private static final int CMD_IDENTIFY = 0x1D00;
    private static final int MSG_START_IDENTIFICATION = 0x1D01;
    private static final int CMD_IDENTIFICATION_ACCEPTED = 0x1D02;
    private static final int CMD_IDENTIFICATION_REJECTED = 0x1D03;
    private static final int CMD_CARPLAY_AVAILABILITY = 0x4300;
    private static final int MSG_START_SESSION = 0x4301;
    private static final int CMD_WIRELESS_CARPLAY_UPDATE = 0x4E0D;
    private static final int CMD_BLUETOOTH_TRANSPORT_UPDATE = 0x4E0E;
    private static final int CMD_REQUEST_WIFI_INFORMATION = 0x5702;
    private static final int MSG_WIFI_INFORMATION = 0x5703;
    private static final int CMD_REQUEST_CERTIFICATE = 0xAA00;
    private static final int CMD_AUTH_CHALLENGE = 0xAA02;
    private static final int CMD_AUTH_FAILED = 0xAA04;
    private static final int CMD_AUTH_SUCCEEDED = 0xAA05;

    /**
     * Left null by the constructor and set from outside; close() interrupts it if present.
     */
    public Thread worker;
    /**
     * Set after the first retry, so a second rejection is only logged.
     */
    public boolean identificationRetried;
    /**
     * Counts how many transport updates were answered with WiFi information; capped at 2.
     */
    public int phoneTransportRetries;
    public boolean sessionStarted;
    /**
     * Time, from nowMillis, of the last StartSession sent; used by the 2-second throttle in
     * sendStartSession.
     */
    public long sessionStartedAtMillis;
    public final BlobStore transport;
    public final ActionModeCallback2 auth;
    public final NetworkInfoUtils identity;
    public final String bluetoothMac;
    public final byte[] authCertificate;
    public final String bundleId;
    public final String appVersion;
    public final int sessionIdentifier;
    public final WifiNetworkInfo wifi;
    /**
     * Clock read by enqueue and sendStartSession; its result is cast to Number and read as a long
     * of milliseconds.
     */
    public final Function0 nowMillis;
    public final SessionController outbox;
    public final ByteStreamFrameParser framer;
    public final AtomicBoolean closed;
    /**
     * Starts as EmptySetHolder.EMPTY and is replaced by the first list of a rejection before the
     * identification retry is sent.
     */
    public Set identificationNames;

    public CarPlayWirelessSession(BlobStore transport, ActionModeCallback2 auth, NetworkInfoUtils identity, String bluetoothMac,
            byte[] authCertificate, String bundleId, String appVersion, int sessionIdentifier, WifiNetworkInfo wifi,
            Function0 nowMillis) {
        this.transport = transport;
        this.auth = auth;
        this.identity = identity;
        this.bluetoothMac = bluetoothMac;
        this.authCertificate = authCertificate;
        this.bundleId = bundleId;
        this.appVersion = appVersion;
        this.sessionIdentifier = sessionIdentifier;
        this.wifi = wifi;
        this.nowMillis = nowMillis;
        outbox = new SessionController();
        framer = new ByteStreamFrameParser();
        closed = new AtomicBoolean(false);
        identificationNames = SetsKt.emptySet();
    }

    /** Drains the queued link events and answers every received iAP2 message. */
    public final void processQueue() {
        // Takes one event per pass and returns as soon as the queue is empty, so events queued
        // later need another call.
        while (true) {
            ArrayDeque events = outbox.events;
            LinkEvent event;
            if (events.isEmpty()) {
                event = null;
            } else {
                event = (LinkEvent) events.removeFirst();
            }
            if (event == null) {
                return;
            }
            if (event instanceof BytesWrapper) {
                ArrayList messages;
                try {
                    // One event may yield several messages, or none; they are handled in order
                    // within this pass.
                    messages = framer.parseFrames(((BytesWrapper) event).bytes);
                } catch (FramingException e) {
                    Log4.error("CarPlayWireless: iAP2 framing error (" + e.getMessage() + ")");
                    // A framing error ends the link, and events still queued are left undrained by
                    // this return.
                    close();
                    return;
                }
                int size = messages.size();
                int index = 0;
                while (index < size) {
                    CsmMessage message = (CsmMessage) messages.get(index);
                    index++;
                    ActionModeCallback2 auth = this.auth;
                    switch (message.messageId) {
                        case CMD_IDENTIFY:
                            {
                                // The same builder and message are used for the retry after a
                                // rejection.
                                HeadunitInfoWriter builder = new HeadunitInfoWriter(this, 0);
                                CsmPayloadWriter writer = new CsmPayloadWriter();
                                builder.invoke(writer);
                                byte[] payload = writer.toByteArray();
                                enqueue(new CsmMessage(MSG_START_IDENTIFICATION, payload));
                                continue;
                            }
                        case CMD_IDENTIFICATION_ACCEPTED:
                            Log4.info("CarPlayWireless: BT iAP2 identification accepted");
                            continue;
                        case CMD_IDENTIFICATION_REJECTED:
                            {
                                SetPair rejected;
                                try {
                                    // If decoding throws, rejected stays null and the rejection
                                    // falls through to the error log below.
                                    rejected = CsmCodec.decodeU16Lists(message);
                                } catch (Throwable e) {
                                    rejected = null;
                                }
                                // Retry once without the rejected names; any other rejection is only logged.
                                if (!identificationRetried && rejected != null) {
                                    LinkedHashSet firstList = rejected.first;
                                    // Retries only when the first list has names and the second
                                    // list is empty; any other shape is logged as a rejection.
                                    if (!firstList.isEmpty() && rejected.second.isEmpty()) {
                                        identificationRetried = true;
                                        this.identificationNames = firstList;
                                        Log4.info("CarPlayWireless: retrying BT identification without "
                                                .concat(CollectionsKt.joinToString(firstList, ",", "", "", -1, "...", new FormatterLambda(28))));
                                        HeadunitInfoWriter builder = new HeadunitInfoWriter(this, 0);
                                        CsmPayloadWriter writer = new CsmPayloadWriter();
                                        builder.invoke(writer);
                                        byte[] payload = writer.toByteArray();
                                        enqueue(new CsmMessage(MSG_START_IDENTIFICATION, payload));
                                        continue;
                                    }
                                }
                                Log4.error("CarPlayWireless: BT iAP2 identification rejected");
                                continue;
                            }
                        case CMD_CARPLAY_AVAILABILITY:
                            {
                                Boolean wirelessAvailable;
                                try {
                                    // The decoded flag only goes into the log; a value that fails
                                    // to decode is logged as null.
                                    wirelessAvailable = CsmCodec.decodeFlag1(message);
                                } catch (Throwable e) {
                                    wirelessAvailable = null;
                                }
                                Log4.info("CarPlayWireless: CarPlay availability (wireless=" + wirelessAvailable + ")");
                                // Forced, so a StartSession goes out on every availability
                                // message, whatever the flag says and even within 2 seconds of the
                                // last one.
                                sendStartSession(true);
                                continue;
                            }
                        case CMD_WIRELESS_CARPLAY_UPDATE:
                            {
                                Boolean wireless;
                                try {
                                    wireless = CsmCodec.decodeModeFlag(message);
                                } catch (Throwable e) {
                                    wireless = null;
                                }
                                Log4.info("CarPlayWireless: WirelessCarPlayUpdate available=" + wireless);
                                // Only an explicit TRUE sends; false or an undecodable value is
                                // just logged. Not forced, so this send is throttled.
                                if (Intrinsics.areEqual(wireless, Boolean.TRUE)) {
                                    sendStartSession(false);
                                }
                                continue;
                            }
                        case CMD_BLUETOOTH_TRANSPORT_UPDATE:
                            {
                                byte[] infoBytes = message.findBodyById(0);
                                String info;
                                if (infoBytes != null) {
                                    Charset charset = CharsetConstants2.UTF_8;
                                    // Decoded with the default charset, trailing NUL characters
                                    // are stripped before trimming; a result that is empty becomes
                                    // null in the log.
                                    info = StringUtils.trim(StringUtils.trimEnd(new String(infoBytes, charset), '\0')).toString();
                                    if (info.length() == 0) {
                                        info = null;
                                    }
                                } else {
                                    info = null;
                                }
                                Log4.info("CarPlayWireless: phone BT transport info (" + info + ")");
                                int retries = this.phoneTransportRetries;
                                // Only the first two updates get an answer: the counter goes 0 to
                                // 1 and sends, then 1 to 2 and sends; at 2 nothing is sent.
                                if (retries < 2) {
                                    retries++;
                                    this.phoneTransportRetries = retries;
                                    sendWifiInformation();
                                }
                                continue;
                            }
                        case CMD_REQUEST_WIFI_INFORMATION:
                            sendWifiInformation();
                            continue;
                        case CMD_REQUEST_CERTIFICATE:
                            {
                                byte[] certificate = (byte[]) auth.certificate;
                                // A copy of auth.certificate is encoded, not the array itself.
                                enqueue(CsmCodec.encodeSetPayload(Arrays.copyOf(certificate, certificate.length)));
                                continue;
                            }
                        case CMD_AUTH_CHALLENGE:
                            {
                                byte[] challenge = message.findBodyById(0);
                                // A challenge with no parameter 0 gets no response.
                                if (challenge == null) {
                                    continue;
                                }
                                try {
                                    enqueue(CsmCodec.encodeGetPayload(auth.sign(challenge)));
                                } catch (java.security.GeneralSecurityException e) {
                                    // A key that cannot sign ends the link, as a failed authentication does.
                                    Log4.error("CarPlayWireless: challenge not signed (" + e.getMessage() + ")");
                                    close();
                                }
                                continue;
                            }
                        case CMD_AUTH_FAILED:
                            Log4.error("CarPlayWireless: BT iAP2 authentication failed");
                            // close() does not leave the loop; the rest of this batch and the
                            // queued events are still processed.
                            close();
                            continue;
                        case CMD_AUTH_SUCCEEDED:
                            Log4.info("CarPlayWireless: BT iAP2 authentication succeeded");
                            continue;
                        default:
                            continue;
                    }
                }
                continue;
            }
            // BufferHolder events are skipped without any action.
            if (!(event instanceof BufferHolder)) {
                if (event instanceof SourceHolder) {
                    StringBuilder builder = new StringBuilder("CarPlayWireless: BT iAP2 link closed (");
                    CloseInfo source = ((SourceHolder) event).source;
                    // Logs the close reason, or "eof" when the event carries no source.
                    Log4.info(builder.append(source != null ? source.reason : "eof").append(')').toString());
                    close();
                    return;
                }
                // Any other event type goes to Errors.unexpectedBranch, and the method returns.
                Diagnostics.unreachable();
                return;
            }
        }
    }

    public final void enqueue(CsmMessage message) {
        byte[] bytes = message.encode();
        // The send time comes from the injected clock, not the system clock.
        long now = ((Number) nowMillis.invoke()).longValue();
        outbox.queueData(now, bytes);
    }

    /** Sends a StartSession; unless forced, not again within 2 seconds of the last one. */
    public final void sendStartSession(boolean force) {
        long now = ((Number) nowMillis.invoke()).longValue();
        // Example: the last send was at 3500. An unforced call at 5000 (1500 ms later) returns,
        // while one at 5600 (2100 ms later) sends. A forced call always sends and also restarts
        // the 2-second window.
        if (!force && sessionStarted && now - sessionStartedAtMillis < 2000L) {
            return;
        }
        sessionStarted = true;
        sessionStartedAtMillis = now;
        WifiNetworkInfo wifi = this.wifi;
        List addresses = wifi.addresses;
        String ssid = wifi.ssid;
        String passphrase = wifi.passphrase;
        int channel = wifi.channel;
        int sessionIdentifier = this.sessionIdentifier;
        String bundleId = this.bundleId;
        String appVersion = this.appVersion;
        StartSessionConfig config = new StartSessionConfig(addresses, sessionIdentifier, ssid, passphrase, bundleId, appVersion, channel);
        Log4.info("CarPlayWireless: sending wireless StartSession (" + CollectionsKt.joinToString(wifi.addresses, ",", "", "", -1, "...", null)
                + ":" + this.sessionIdentifier + ", ssid='" + wifi.ssid + "')");
        CsmPayloadWriter writer = new CsmPayloadWriter();
        // Field 1 is a nested payload built from config; the network addresses, SSID, passphrase
        // and channel all travel inside it.
        writer.writeNested(1, new NestedPayloadLambda(config, 16));
        writer.writeU32(sessionIdentifier);
        writer.writeString(3, bundleId);
        writer.writeString(4, appVersion);
        // Field 5 is always this fixed literal.
        writer.writeString(5, "320.17");
        byte[] payload = writer.toByteArray();
        enqueue(new CsmMessage(MSG_START_SESSION, payload));
    }

    public final void sendWifiInformation() {
        WifiNetworkInfo wifi = this.wifi;
        String ssid = wifi.ssid;
        int channel = wifi.channel;
        Log4.info("CarPlayWireless: sending WiFiInformation (ssid='" + ssid + "', ch=" + channel + ")");
        String passphrase = wifi.passphrase;
        CsmPayloadWriter writer = new CsmPayloadWriter();
        writer.writeString(1, ssid);
        // Field 3 is 2 when a passphrase is sent, 0 otherwise.
        if (passphrase != null && passphrase.length() != 0) {
            writer.writeString(2, passphrase);
            writer.writeU8(3, 2);
        } else {
            writer.writeU8(3, 0);
        }
        // The channel is written only in the range 1 to 255; for example, 0 or 300 leaves field 4
        // out.
        if (1 <= channel && channel < 256) {
            writer.writeU8(4, channel);
        }
        byte[] payload = writer.toByteArray();
        enqueue(new CsmMessage(MSG_WIFI_INFORMATION, payload));
    }

    /** Tear the link down (idempotent). */
    public final void close() {
        // Only the call that flips the flag from false to true closes the transport; later calls
        // do nothing.
        if (closed.compareAndSet(false, true)) {
            try {
                // Errors from closing the transport are ignored, so the worker is still
                // interrupted.
                transport.close();
            } catch (Throwable e) {}
            Thread worker = this.worker;
            if (worker != null) {
                worker.interrupt();
            }
        }
    }
}
