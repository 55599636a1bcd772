/*
 * Drives one lockdown exchange with a device over a usbmux transport and returns a stream to the
 * requested service. Work is held as queued items in `pending`, and `connect` handles them one at
 * a time in a loop. Reconnect items open a plain channel. Flagged messages are sent as
 * length-prefixed plists, and their replies move the `PairingSession` state machine forward and
 * queue the next items. Other items upgrade the channel to TLS, save or delete the pair record,
 * log, fail, or open the final service connection. The open streams and channels are shared fields
 * that `resetStreams` closes and clears.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.Pair;
import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Objects;

import javax.net.ssl.SSLEngine;

public final class LockdownSession {
    public final TimeSource config;
    public final PairingSession session;
    public final String deviceId;
    /**
     * Polled at the top of every loop pass, so cancellation is seen between items but not during a
     * blocking read or handshake.
     */
    public final CarPlayTask isCancelled;
    /**
     * FIFO queue of `BaseType` work items; items are taken from the front and the actions each
     * reply produces are appended at the back.
     */
    public final ArrayDeque pending;

    /**
     * Plain lockdown stream and the channel built on it. They are replaced on every reconnect and
     * cleared once the stream is handed to the TLS handshake.
     */
    public UsbmuxSocketStream stream;
    public TaggedHolder channel;
    public TlsSocketStream tlsStream;
    public TaggedHolder tlsChannel;

    public LockdownSession(TimeSource config, PairingSession session, String deviceId, CarPlayTask isCancelled) {
        this.config = config;
        this.session = session;
        this.deviceId = deviceId;
        this.isCancelled = isCancelled;
        this.pending = new ArrayDeque();
    }

    /**
     * Closes whichever streams are open and ignores any `Throwable` from closing, then clears all
     * four references so the next reconnect or TLS step starts from nothing. Anything that must
     * outlive this call has to be detached from these fields first.
     */
    public final void resetStreams() {
        UsbmuxSocketStream usbmuxStream = this.stream;
        if (usbmuxStream != null) {
            try {
                usbmuxStream.close();
            } catch (Throwable ignored) {
            }
        }
        TlsSocketStream tlsSocketStream = this.tlsStream;
        if (tlsSocketStream != null) {
            try {
                tlsSocketStream.close();
            } catch (Throwable ignored) {
            }
        }
        this.stream = null;
        this.channel = null;
        this.tlsStream = null;
        this.tlsChannel = null;
    }

    /**
     * Runs the whole exchange and returns only from a `ServiceRequest` item, or returns null when
     * the session is not Idle. It throws `StreamException` on cancellation, on overall timeout, on
     * a missing channel, on bad framing, or when the queue drains in Done or Failed.
     */
    public final CloseOnceStream connect() throws IOException, DecodeException {
        // DEFAULT deletes the saved pair record, ALTERNATE opens a new lockdown connection
        NoopType defaultType = NoopType.DEFAULT;
        NoopType alternateType = NoopType.ALTERNATE;
        TimeSource config = this.config;
        PairRecordStore store = config.store;
        Function1 consumer = config.consumer;
        UsbmuxClient transport = config.transport;
        long timeout = config.timeout;
        LongSupplier clock = config.clock;
        
        // Start of the overall time budget checked on every loop pass.
        long startTime = ((Number) clock.invoke()).longValue();
        PairingSession pairing = this.session;

        // Every path through the loop moves the state off Idle, so a second call on the same
        // instance returns null at once.
        if (pairing.state != PairingState.Idle) {
            Logger2.throwIllegalState("LockdownSession is single use");
            return null;
        }

        List initial;
        // A saved record leads straight to a session start; without one the device must first be
        // paired. Both paths begin with a reconnect item.
        if (pairing.pairRecord != null) {
            pairing.state = PairingState.ConnectForSession;
            initial = ListUtils.singletonListOf(alternateType);
        } else {
            pairing.state = PairingState.ConnectForPair;
            initial = ListUtils.singletonListOf(alternateType);
        }
        this.pending.addAll(initial);

        while (true) {
            if (((Boolean) this.isCancelled.invoke()).booleanValue()) {
                throw new StreamException("CarPlayNative: lockdown cancelled");
            }
            // The overall budget is eight timeouts plus 60 s, which leaves room for the 60 s trust
            // window. For example, a timeout of 5000 ms allows 100000 ms before giving up.
            if (((Number) clock.invoke()).longValue() - startTime > timeout * 8 + 60000) {
                throw new StreamException("CarPlayNative: lockdown did not finish in time");
            }

            BaseType item = (BaseType) this.pending.pollFirst();
            PairingState state = pairing.state;
            
            // An empty queue while the state is still live means the code is waiting. That is
            // either for the trust timer to expire or for the WaitRetry delay to pass.
            if (item == null) {
                if (state == PairingState.Done || state == PairingState.Failed) {
                    throw new StreamException("CarPlayNative: lockdown ended with no service stream");
                }
                
                long now = ((Number) clock.invoke()).longValue();
                boolean actionsState =
                        state == PairingState.ConnectForPair
                        || state == PairingState.SetUntrusted
                        || state == PairingState.Pairing
                        || state == PairingState.WaitRetry;
                
                List tasksList = CollectionsKt.emptyList();
                // `timestamp` is negative until the first pending-dialog reply, so the 60 s trust
                // limit only runs once the device has shown that it is waiting for the user.
                if (pairing.timestamp >= 0 && actionsState) {
                    long diff = now - pairing.timestamp;
                    if (diff >= 60000) {
                        tasksList = pairing.fail("CarPlayNative: Trust was not given on the iPhone in 60 s");
                    } else if (state == PairingState.WaitRetry && now >= pairing.deadline) {
                        pairing.state = PairingState.ConnectForPair;
                        tasksList = ListUtils.singletonListOf(alternateType);
                    }
                }
                
                // With nothing to do, the loop sleeps 100 ms between checks instead of spinning.
                if (tasksList.isEmpty()) {
                    config.sleeper.invoke(100L);
                } else {
                    this.pending.addAll(tasksList);
                }
                continue;
            }

            // Reconnect item: it drops any previous streams before opening a new plain connection,
            // so only one lockdown connection is ever open.
            if (item.equals(alternateType)) {
                this.resetStreams();
                this.stream = transport.openConnection(62078, timeout);
                this.channel = new TaggedHolder(this.stream, clock);
                
                HidDevice message = null;
                
                // The first request depends on the path. The pair path marks the host as untrusted
                // via SetValue, and the session path sends StartSession with the record's host and
                // system IDs. In any other state the reconnect queues nothing.
                switch (pairing.state) {
                    case ConnectForPair:
                        pairing.state = PairingState.SetUntrusted;
                        message = pairing.buildRequest("SetValue", new Pair[] {
                                new Pair("Key", new TextMessage("UntrustedHostBUID")),
                                new Pair("Value", new TextMessage(pairing.hostId))
                        }, true);
                        List actions = ListUtils.singletonListOf(new ItemWithFlag(message, false));
                        this.pending.addAll(actions);
                        break;
                        
                    case ConnectForSession:
                        pairing.state = PairingState.StartSession;
                        CertificateBundle record = pairing.pairRecord;
                        // Throws `NullPointerException` if the record is absent, because
                        // ConnectForSession is only expected with a record present.
                        record.getClass();
                        message = pairing.buildRequest("StartSession", new Pair[] {
                                new Pair("HostID", new TextMessage(record.hostId)),
                                new Pair("SystemBUID", new TextMessage(record.systemBuid))
                        }, true);
                        actions = ListUtils.singletonListOf(new ItemWithFlag(message, false));
                        this.pending.addAll(actions);
                        break;
                        
                    default:
                        break;
                }
                continue;
            }

            // One request and reply round trip. The flag chooses the TLS channel when set and the
            // plain channel otherwise, so StartService after the handshake travels over TLS.
            if (item instanceof ItemWithFlag) {
                List actions;
                ItemWithFlag flaggedMessage = (ItemWithFlag) item;
                TaggedHolder activeChannel;
                
                if (flaggedMessage.selected) {
                    activeChannel = this.tlsChannel;
                } else {
                    activeChannel = this.channel;
                }
                
                if (activeChannel == null) {
                    throw new StreamException("CarPlayNative: lockdown has no open channel");
                }
                
                Object messageItem = flaggedMessage.item;
                BlobStore primary = (BlobStore) activeChannel.primary;
                
                byte[] plistBytes = HeadunitUtils.toPlistXml((HidDevice) messageItem);
                // Outgoing plists are capped at 1048576 bytes. The reply length check below
                // accepts the same maximum.
                if (plistBytes.length > 1048576) {
                    throw new StreamException("lockdown message of " + plistBytes.length + " bytes is too large");
                }
                
                // 4-byte big-endian length prefix followed by the plist
                byte[] framedMessage = new byte[plistBytes.length + 4];
                // The length is written big-endian. For example, a 300-byte plist gives the prefix
                // bytes 00 00 01 2C.
                int offset = plistBytes.length;
                
                for (int i = 0; i < 4; i++) {
                    long shift = (4 - i - 1) * 8;
                    framedMessage[i] = (byte) (offset >>> (int) shift);
                }
                
                ByteArrays.copyInto(plistBytes, 4, 0, framedMessage, plistBytes.length);
                primary.write(framedMessage);
                
                // One deadline, the channel's secondary value plus `timeout`, covers both the
                // header read and the body read. A slow header therefore leaves less time for the
                // body.
                long replyDeadline = ((Number) ((kotlin.jvm.functions.Function0) activeChannel.secondary).invoke()).longValue() + timeout;
                byte[] headerBytes = activeChannel.readLockdownReply(4, replyDeadline);
                
                // Rebuilds the big-endian length from the four header bytes. Masking with 0xFF
                // stops negative bytes from sign-extending.
                long rawLength = 0;
                for (int i = 0; i < 4; i++) {
                    rawLength = (rawLength << 8) | (headerBytes[i] & 0xFF);
                }
                
                Long replyLength;
                // A zero or oversized length is rejected before any body bytes are read, so a
                // corrupt header cannot trigger a huge allocation.
                if (1 <= rawLength && rawLength < 1048577) {
                    replyLength = rawLength;
                } else {
                    replyLength = null;
                }
                
                Integer validLengthInt = null;
                if (replyLength != null) {
                    validLengthInt = (int) replyLength.longValue();
                }
                if (validLengthInt == null) {
                    throw new StreamException("lockdown reply length is out of range");
                }
                
                int validLength = validLengthInt.intValue();
                HidDevice reply;
                try {
                    reply = HeadunitUtils.parsePlist(activeChannel.readLockdownReply(validLength, replyDeadline));
                } catch (DecodeException e) {
                    throw new StreamException("lockdown reply is not a plist", e, 1);
                }
                
                // Reply time, used to start and check the trust window and to set the retry
                // deadline.
                long now2 = ((Number) clock.invoke()).longValue();
                AnnotatedValue errorVal = reply.get("Error");
                
                String errorValStr;
                // Normalises the reply's Error into one string. Text is used as it is. A number
                // prefers an ErrorString text and falls back to its decimal value, and any other
                // type becomes "BadErrorType". Null means success.
                if (errorVal == null) {
                    errorValStr = null;
                } else if (errorVal instanceof TextMessage) {
                    errorValStr = ((TextMessage) errorVal).value;
                } else if (errorVal instanceof HidLong) {
                    AnnotatedValue errorString = reply.get("ErrorString");
                    if (errorString != null) {
                        errorValStr = errorString.getStringValue();
                        if (errorValStr == null) {
                            errorValStr = String.valueOf(((HidLong) errorVal).value);
                        }
                    } else {
                        errorValStr = String.valueOf(((HidLong) errorVal).value);
                    }
                } else {
                    errorValStr = "BadErrorType";
                }
                
                switch (pairing.state) {
                    // With an existing record, the untrusted mark is followed by Pair directly.
                    // Otherwise the device public key is fetched first so that a record can be
                    // built.
                    case SetUntrusted:
                        if (errorValStr != null) {
                            actions = pairing.lockdownFailure("SetValue", errorValStr);
                        } else if (pairing.pairRecord != null) {
                            pairing.state = PairingState.Pairing;
                            CertificateBundle record = pairing.pairRecord;
                            actions = ListUtils.singletonListOf(new ItemWithFlag(pairing.buildPairingRequest(record), false));
                        } else {
                            pairing.state = PairingState.GetKey;
                            actions = ListUtils.singletonListOf(new ItemWithFlag(pairing.buildRequest("GetValue", new Pair[] {
                                    new Pair("Key", new TextMessage("DevicePublicKey"))
                            }, true), false));
                        }
                        break;
                        
                    // Keeps the key bytes in `pairing.buffer` for building the record after the
                    // next step. A non-data value fails the pairing.
                    case GetKey:
                        if (errorValStr != null) {
                            actions = pairing.lockdownFailure("GetValue", errorValStr);
                        } else {
                            AnnotatedValue rawValue = reply.get("Value");
                            byte[] valueBytes = null;
                            if (rawValue instanceof ByteData) {
                                valueBytes = ((ByteData) rawValue).bytes;
                            }
                            
                            if (valueBytes != null) {
                                pairing.buffer = valueBytes;
                                pairing.state = PairingState.GetWifi;
                                
                                TextMessage msg = new TextMessage("WiFiAddress");
                                actions = ListUtils.singletonListOf(new ItemWithFlag(pairing.buildRequest("GetValue", new Pair[] {
                                        new Pair("Key", msg)
                                }, true), false));
                            } else {
                                actions = pairing.fail("lockdown GetValue DevicePublicKey was not data");
                            }
                        }
                        break;
                        
                    // Both the stored key and the text address are needed before
                    // `pairing.connection` can create a new pair record.
                    case GetWifi:
                        if (errorValStr != null) {
                            actions = pairing.lockdownFailure("GetValue", errorValStr);
                        } else {
                            AnnotatedValue wifiVal = reply.get("Value");
                            String wifiStr = null;
                            if (wifiVal != null && (wifiStr = wifiVal.getStringValue()) != null) {
                                CertificateBundle newRecord;
                                try {
                                    // Any exception while creating the record is turned into a
                                    // pairing failure. The `break` skips the success assignments
                                    // below.
                                    newRecord = (CertificateBundle) pairing.connection.invoke(pairing.buffer, wifiStr);
                                } catch (Exception e) {
                                    actions = pairing.fail("CarPlayNative: lockdown pair record could not be made");
                                    break;
                                }
                                pairing.pairRecord = newRecord;
                                pairing.state = PairingState.Pairing;
                                actions = ListUtils.singletonListOf(new ItemWithFlag(pairing.buildPairingRequest(newRecord), false));
                            } else {
                                actions = pairing.fail("lockdown GetValue WiFiAddress was not text");
                            }
                        }
                        break;
                        
                    // Pair reply. A pending dialog moves to WaitRetry, a denial or a locked device
                    // fails with a specific message, and any other error is a generic lockdown
                    // failure.
                    case Pairing:
                        if (errorValStr != null) {
                            if (errorValStr.equals("PairingDialogResponsePending")) {
                                // Only the first pending reply sets the timestamp, so retries
                                // measure the 60 s from the first time the dialog was seen.
                                if (pairing.timestamp < 0) {
                                    pairing.timestamp = now2;
                                }
                                if (now2 - pairing.timestamp >= 60000) {
                                    actions = pairing.fail("CarPlayNative: Trust was not given on the iPhone in 60 s");
                                } else {
                                    pairing.state = PairingState.WaitRetry;
                                    pairing.deadline = now2 + 1000;
                                    // `closed` makes sure the waiting message is logged once
                                    // across all retries.
                                    if (pairing.closed) {
                                        actions = CollectionsKt.emptyList();
                                    } else {
                                        pairing.closed = true;
                                        actions = ListUtils.singletonListOf(new StringPayload("CarPlayNative: waiting for Trust on the iPhone"));
                                    }
                                }
                            } else if (errorValStr.equals("UserDeniedPairing")) {
                                actions = pairing.fail("CarPlayNative: Trust was denied on the iPhone");
                            } else if (errorValStr.equals("PasswordProtected")) {
                                actions = pairing.fail("CarPlayNative: the iPhone is locked, unlock it to pair");
                            } else {
                                actions = pairing.lockdownFailure("Pair", errorValStr);
                            }
                        } else {
                            // After a successful pair, the code reconnects for a session and
                            // queues the record to be written to disk. Because the reconnect comes
                            // first, the file save runs after the new connection is opened.
                            pairing.hasRecord = false;
                            pairing.state = PairingState.ConnectForSession;
                            List part1 = ListUtils.singletonListOf(alternateType);
                            CertificateBundle record = pairing.pairRecord;
                            actions = CollectionsKt.plus(part1, ListUtils.singletonListOf(new PairRequest(Objects.requireNonNull(record))));
                        }
                        break;
                        
                    // StartSession reply. Success must enable session TLS; any other outcome ends
                    // the pairing.
                    case StartSession:
                        if (errorValStr != null) {
                            // A saved record rejected as invalid is discarded and pairing restarts
                            // once. The `paired` flag blocks a second restart, so a repeated
                            // rejection becomes a failure. The queued items reconnect, delete the
                            // saved file and log, in that order.
                            if (pairing.hasRecord && !pairing.paired &&
                                    (errorValStr.equals("InvalidHostID") || errorValStr.equals("InvalidPairRecord"))) {
                                pairing.paired = true;
                                pairing.hasRecord = false;
                                pairing.pairRecord = null;
                                pairing.buffer = null;
                                
                                String logPayload = FragmentHelpers.concat3("CarPlayNative: saved pair record rejected (", errorValStr, "); pairing again");
                                List logBaseTypes = ArrayHelpers.toList(new BaseType[] {defaultType, new StringPayload(logPayload)});
                                
                                pairing.state = PairingState.ConnectForPair;
                                actions = CollectionsKt.plus(ListUtils.singletonListOf(alternateType), logBaseTypes);
                            } else {
                                actions = pairing.lockdownFailure("StartSession", errorValStr);
                            }
                        } else {
                            // The session continues only if EnableSessionSSL is a boolean true. A
                            // missing value or any other type counts as false.
                            AnnotatedValue sslVal = reply.get("EnableSessionSSL");
                            boolean sessionSsl;
                            if (sslVal != null) {
                                Boolean boolVal = null;
                                if (sslVal instanceof BoolValue) {
                                    boolVal = Boolean.valueOf(((BoolValue) sslVal).value);
                                }
                                sessionSsl = java.util.Objects.equals(boolVal, Boolean.TRUE);
                            } else {
                                sessionSsl = false;
                            }

                            if (!sessionSsl) {
                                actions = pairing.fail("CarPlayNative: lockdown StartSession did not enable TLS");
                            } else {
                                pairing.state = PairingState.AwaitTls;
                                CertificateBundle record = pairing.pairRecord;
                                actions = ListUtils.singletonListOf(new TlsRequest(Objects.requireNonNull(record)));
                            }
                        }
                        break;
                        
                    // StartService reply. It must carry a port in the range 1 to 65535.
                    // EnableServiceSSL decides whether the service connection gets its own TLS
                    // handshake.
                    case StartService:
                        if (errorValStr != null) {
                            actions = pairing.lockdownFailure("StartService", errorValStr);
                        } else {
                            AnnotatedValue portVal = reply.get("Port");
                            Long portNumber;
                            if (portVal != null) {
                                portNumber = portVal.getLongValue();
                            } else {
                                portNumber = null;
                            }
                            
                            long portLong = -1;
                            boolean isValidPort = false;
                            if (portNumber != null) {
                                portLong = portNumber.longValue();
                                // For example, a port of 0, 65536 or a non-numeric value is
                                // rejected and the pairing fails.
                                isValidPort = 1 <= portLong && portLong < 65536;
                            }
                            
                            if (isValidPort) {
                                pairing.state = PairingState.Done;
                                int targetPort = (int) portLong;
                                
                                AnnotatedValue sslService = reply.get("EnableServiceSSL");
                                boolean enableServiceSSL;
                                if (sslService != null) {
                                    Boolean sslBool = null;
                                    if (sslService instanceof BoolValue) {
                                        sslBool = Boolean.valueOf(((BoolValue) sslService).value);
                                    }
                                    enableServiceSSL = sslBool != null ? sslBool.booleanValue() : false;
                                } else {
                                    enableServiceSSL = false;
                                }
                                
                                CertificateBundle record = pairing.pairRecord;
                                record.getClass();
                                ServiceRequest req = new ServiceRequest(targetPort, enableServiceSSL, record);
                                // The service request goes to the back of the queue, and the state
                                // is already Done. Once it is processed, the method returns.
                                List finalActions = ListUtils.singletonListOf((BaseType) req);
                                this.pending.addAll(finalActions);
                                continue;
                            } else {
                                actions = pairing.fail("CarPlayNative: lockdown StartService returned no valid port");
                            }
                        }
                        break;
                        
                    // Replies that arrive in states with no pending request queue nothing.
                    case AwaitTls:
                    case Idle:
                    case WaitRetry:
                    case ConnectForSession:
                    case ConnectForPair:
                    default:
                        actions = CollectionsKt.emptyList();
                        break;
                }
                
                this.pending.addAll(actions);
                
            } else if (item instanceof TlsRequest) {
                SSLEngine sslEngine = (SSLEngine) consumer.invoke(((TlsRequest) item).bundle);
                UsbmuxSocketStream targetStream = this.stream;
                if (targetStream == null) {
                    throw new StreamException("CarPlayNative: lockdown has no stream for TLS");
                }
                
                // The plain stream now belongs to the handshake result. Clearing these references
                // keeps a later `resetStreams` from closing it directly.
                this.stream = null;
                this.channel = null;
                
                TlsSocketStream handshakeResult = CompatHelper.startTls(targetStream, sslEngine, timeout, clock);
                this.tlsStream = handshakeResult;
                this.tlsChannel = new TaggedHolder(handshakeResult, clock);
                
                List finalActions;
                if (pairing.state == PairingState.AwaitTls) {
                    pairing.state = PairingState.StartService;
                    finalActions = ListUtils.singletonListOf(new ItemWithFlag(pairing.buildRequest("StartService", new Pair[] {
                            new Pair("Service", new TextMessage("com.apple.carkit.service"))
                    }, false), true));
                } else {
                    finalActions = CollectionsKt.emptyList();
                }
                
                this.pending.addAll(finalActions);
                
            } else if (item instanceof ServiceRequest) {
                ServiceRequest svcReq = (ServiceRequest) item;
                SSLEngine serviceSSLEngine = null;
                
                if (svcReq.ssl) {
                    Object handshakeResult = consumer.invoke(svcReq.bundle);
                    serviceSSLEngine = (SSLEngine) handshakeResult;
                }
                
                UsbmuxSocketStream connectedStream = transport.openConnection(svcReq.port, timeout);
                BlobStore serviceStreamBase;
                if (serviceSSLEngine != null) {
                    serviceStreamBase = (BlobStore) CompatHelper.startTls(connectedStream, serviceSSLEngine, timeout, clock);
                } else {
                    serviceStreamBase = connectedStream;
                }
                
                // The lockdown TLS stream is detached before `resetStreams` so that it is not
                // closed. Its ownership passes to the returned `CloseOnceStream` together with the
                // service stream.
                TlsSocketStream prevTlsStream = this.tlsStream;
                this.tlsStream = null;
                this.tlsChannel = null;
                this.resetStreams();
                
                AppLog.i("CarPlayNative: carkit service stream open");
                return new CloseOnceStream(serviceStreamBase, prevTlsStream);
                
            } else if (item instanceof PairRequest) {
                CertificateBundle bundle = ((PairRequest) item).bundle;
                // These calls act as null checks and throw `NullPointerException` before any file
                // is touched.
                store.getClass();
                bundle.getClass();
                File file = store.fileFor(this.deviceId);
                File dir = store.storageDir;
                
                String fileName = file.getName() + ".tmp";
                File tempFile = new File(dir, fileName);
                
                boolean success = false;
                try {
                    // The directory is created on demand. If it is missing and cannot be made, the
                    // save fails.
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("cannot create the record directory");
                    }
                    // The temp file is recreated empty so that the owner-only permissions are set
                    // before any key material is written.
                    tempFile.delete();
                    tempFile.createNewFile();
                    // readable and writable by the owner only
                    tempFile.setReadable(false, false);
                    tempFile.setReadable(true, true);
                    tempFile.setWritable(false, false);
                    tempFile.setWritable(true, true);
                    
                    byte[] encodedBytes = CompatUtils.encodeKeyBundle(bundle);
                    kotlin.io.FilesKt.writeBytes(tempFile, encodedBytes);
                    
                    // If the first rename fails, the old file is removed and the rename is tried
                    // once more. A second failure throws.
                    if (!tempFile.renameTo(file)) {
                        file.delete();
                        if (!tempFile.renameTo(file)) {
                            throw new IOException("cannot replace the record file");
                        }
                    }
                    success = true;
                } catch (IOException e) {
                    tempFile.delete();
                    String logPayload = "CarPlayNative: pair record not saved (" + e.getClass().getSimpleName() + ")";
                    AppLog.warn(logPayload);
                }
                
                if (success) {
                    AppLog.i("CarPlayNative: pair record saved");
                }
                
            } else if (item.equals(defaultType)) {
                File file = store.fileFor(this.deviceId);
                File dir = store.storageDir;
                String fileName = file.getName() + ".tmp";
                new File(dir, fileName).delete();
                file.delete();
            } else if (item instanceof StringPayload) {
                AppLog.i(((StringPayload) item).value);
            } else if (item instanceof NamedEntry2) {
                throw new StreamException(((NamedEntry2) item).name);
            } else {
                // Every known item type is handled above, so this branch only runs for an
                // unexpected item.
                ErrorReporter2.noBranchMatched();
                return null;
            }
        }
    }
}
