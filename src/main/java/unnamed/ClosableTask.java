/*
 * One native CarPlay session with a USB-attached iPhone, opened by CarPlaySessionManager for one
 * epoch and run on its own thread. run opens the iPhone's CarPlay configuration and its usbmux
 * interface, pairs over lockdown (Trust on the iPhone, or the saved pair record) and opens the
 * carkit service stream, brings up the userspace IPv6 stack over its NCM interface (the first
 * frame from the phone reports USB_NETWORK_UP) and the iAP2 link on the carkit stream, whose
 * Worker pumps the link, answers the phone through Iap2Session and turns each step into a session
 * event. post hands an event to the manager tied to this epoch; close and
 * execute tear every part down once, in reverse order of bring-up.
 */
package unnamed;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import java.util.ArrayList;

public final class ClosableTask implements Runnable {
    public final CarPlaySessionManager manager;
    public final AttachedDevice device;
    public final long epoch;
    /** Guards closed; CarPlayTask kind 0 reads it as the lockdown cancel check. */
    public final Object lock = new Object();
    public boolean closed;
    /** Set once the iAP2 link is up, so a later loss is logged. */
    public volatile boolean established;

    public volatile UsbDeviceConnection connection;
    public volatile BlobStore blobStore;
    public volatile Iap2Session iap2Session;
    public volatile BoundsReader boundsReader;
    public volatile Worker worker;
    public volatile UsbmuxClient usbmuxClient;
    public volatile BlockStore blockStore;
    public volatile UsbNcmStack usbNcmStack;
    public volatile AirPlayServer airPlayServer;

    public ClosableTask(CarPlaySessionManager manager, AttachedDevice device, long epoch) {
        this.manager = manager;
        this.device = device;
        this.epoch = epoch;
    }

    /**
     * Feeds an event to the manager; events of an older epoch are dropped there. A message from
     * the iAP2 side is its first error (Iap2Session.reportError): the session ends once a last
     * frame or log is out.
     */
    public final void post(HeadunitUtils event) {
        if (event instanceof ClosableMessage) {
            Log4.warn("CarPlayNative: " + ((ClosableMessage) event).message);
            event = new DeferredFailureEvent(((ClosableMessage) event).message);
        }
        manager.applySessionEvent(event, Long.valueOf(epoch));
    }

    @Override
    public final void run() {
        try {
            UsbDevice usb = device.device;
            // The iPhone's CarPlay configuration with its usbmux interface claimed
            StateHolder holder = UsbDeviceUtils.openInternal(manager.usbHost.usbManager, usb);
            UsbDeviceConnection conn = (UsbDeviceConnection) holder.mHandler;
            synchronized (lock) {
                if (closed) {
                    ((UsbmuxSession) holder.mExtra).close();
                    return;
                }
                connection = conn;
                boundsReader = new BoundsReader(holder);
            }
            UsbmuxClient mux = new UsbmuxClient((UsbmuxSession) holder.mExtra, manager.clock);
            usbmuxClient = mux;
            daemon(() -> readUsbmux((UsbmuxSession) holder.mExtra, mux), "carplay-usbmux-read");
            UsbmuxClient.handshake(mux);
            BlobStore carkit = pairAndStartService(mux);
            startNcm(holder);
            startIap2(carkit);
        } catch (Exception e) {
            String message = e instanceof StreamException && e.getMessage() != null ? e.getMessage()
                    : "session start failed (" + e.getClass().getSimpleName() + ")";
            Log4.warn("CarPlayNative: " + kotlin.text.StringsKt.removePrefix(message, "CarPlayNative: "));
            post(new CarPlayFailure(kotlin.text.StringsKt.removePrefix(message, "CarPlayNative: ")));
        }
    }

    /**
     * Lockdown over usbmux: pairs (Trust on the iPhone) unless a saved pair record is accepted,
     * starts the TLS session and returns the carkit service stream that iAP2 runs on.
     */
    private BlobStore pairAndStartService(UsbmuxClient mux) throws Exception {
        PairRecordStore store = new PairRecordStore((java.io.File) manager.permissionRequester.delegate);
        String deviceId = device.deviceId();
        String hostId = manager.pairingStore.loadOrCreateIdentity().identifier;
        TimeSource lockdown = new TimeSource(store, new NetworkPayloadCodec(10), mux, 5000L, new LongSupplier(0),
                SleepFunction3.INSTANCE, (kotlin.jvm.functions.Function0) System::currentTimeMillis);
        PairingSession pairing = new PairingSession("Open Headunit", hostId, store.load(deviceId),
                new ConfigKeyCertSigner(new ValueHolder4(), lockdown, hostId, 1));
        return new LockdownSession(lockdown, pairing, deviceId, new CarPlayTask(this, 0)).connect();
    }

    /**
     * Reads the iPhone's usbmux packets from the bulk IN endpoint and hands each to the client;
     * the ACKs it yields go back out. A read or protocol failure fails the client.
     */
    private void readUsbmux(UsbmuxSession transport, UsbmuxClient mux) {
        byte[] chunk = new byte[16384];
        byte[] held = new byte[0];
        try {
            while (true) {
                int n = transport.read(chunk, 1000);
                synchronized (mux.lock) {
                    if (mux.closed) return;
                }
                if (n < 0) throw new StreamException("the usbmux interface is closed");
                byte[] joined = java.util.Arrays.copyOf(held, held.length + n);
                System.arraycopy(chunk, 0, joined, held.length, n);
                held = joined;
                while (held.length >= 8) {
                    int length = ProjectionUtils.readIntBE(4, held);
                    if (length < 8 || length > (1 << 20)) throw new UsbmuxProtocolException("usbmux packet length " + length);
                    if (held.length < length) break;
                    byte[] packet = java.util.Arrays.copyOf(held, length);
                    held = java.util.Arrays.copyOfRange(held, length, held.length);
                    int protocol = ProjectionUtils.readIntBE(0, packet);
                    // Version 2 packets carry the magic and the counters; the version reply has an 8-byte header.
                    boolean counted = length >= 16 && ProjectionUtils.readIntBE(8, packet) == 0xfeedface;
                    UsbmuxFrame frame = new UsbmuxFrame(protocol, length, !counted && length >= 12 ? ProjectionUtils.readIntBE(8, packet) : 0,
                            java.util.Arrays.copyOfRange(packet, counted ? 16 : 8, length));
                    ArrayList replies = new ArrayList();
                    synchronized (mux.lock) {
                        if (counted) mux.acknowledgement = ProjectionUtils.readShortBE(12, packet);
                        mux.handleFrame(frame, replies);
                        mux.lock.notifyAll();
                    }
                    for (Object reply : replies) {
                        mux.sendPacket(6, null, (byte[]) ((kotlin.Pair) reply).getSecond());
                    }
                }
            }
        } catch (Exception e) {
            mux.fail(e instanceof StreamException ? (StreamException) e : new StreamException("usbmux read failed (" + e.getClass().getSimpleName() + ")"));
        }
    }

    /** The CDC NCM functions of the CarPlay configuration (UsbDeviceUtils.openNcmDevice) under the userspace IPv6 stack. */
    private void startNcm(StateHolder holder) {
        ValuePair ncm = UsbDeviceUtils.openNcmDevice(holder, new LogBuffer(10));
        BlockStore link = (BlockStore) ncm.first;
        blockStore = link;
        // The MAC that the descriptor names, else a locally administered one made from the epoch.
        byte[] hostMac = ncm.second != null ? (byte[]) ncm.second : new byte[]{2, 0, 0, (byte) (epoch >> 16), (byte) (epoch >> 8), (byte) epoch};
        UsbNcmStack stack = new UsbNcmStack(link, hostMac, new CarPlayTask(this, 2), new FieldSetter(this, 7));
        usbNcmStack = stack;
        stack.readerThread = daemon(new WorkerTask(stack, 0), "carplay-ncm-read");
        stack.writerThread = daemon(new WorkerTask(stack, 1), "carplay-ncm-tick");
    }

    /** iAP2 on the carkit service stream, pumped by a Worker. */
    private void startIap2(BlobStore carkit) {
        blobStore = carkit;
        SignerCheck config = (SignerCheck) manager.configProvider.invoke();
        CarPlayNativeSession csm = new CarPlayNativeSession((ActionModeCallback2) config.signer, new NamedMarker("iAP2", 0),
                new CarPlaySessionConfig(device.displayName() != null ? device.displayName() : "iPhone",
                        new ArrayList(), "Open Headunit", "Open Headunit"));
        csm.identity = new AppIdentity(android.os.Build.MODEL);
        SessionController link = new SessionController();
        Iap2Session session = new Iap2Session((CloseOnceStream) carkit, link, csm, manager.clock,
                new WiredCarPlayChannel(this, 20));
        iap2Session = session;
        Worker pump = new Worker(this, session, carkit);
        worker = pump;
        session.thread = daemon(pump, "carplay-native-iap2");
    }

    private static Thread daemon(Runnable task, String name) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /** Ends the session with a failure reason (the manager then closes it on its worker). */
    public final void finish(Object reason) {
        post(new CarPlayFailure(String.valueOf(reason)));
    }

    /** Closes every part once; called on the manager's worker when the session ends. */
    public final void execute() {
        synchronized (lock) {
            if (closed) return;
            closed = true;
        }
        Log4.info("CarPlayNative: closing the session of epoch " + epoch);
        closeQuietly(airPlayServer, new ActionDispatcher(21));
        closeQuietly(iap2Session, new ActionDispatcher(16));
        closeQuietly(worker, new ActionDispatcher(18));
        new CarPlayTask(this, 1).invoke();
        closeQuietly(usbmuxClient, new ActionDispatcher(19));
        closeQuietly(usbNcmStack, new ActionDispatcher(20));
        closeQuietly(blockStore, new ActionDispatcher(17));
        BlobStore pipe = blobStore;
        if (pipe != null) {
            try {
                pipe.close();
            } catch (java.io.IOException ignored) {
            }
        }
        BoundsReader bounds = boundsReader;
        if (bounds != null) bounds.close();
        UsbDeviceConnection conn = connection;
        if (conn != null) conn.close();
    }

    /** close(reason) of the iAP2 side: the reason is logged and the session closes. */
    public final void close(Object reason) {
        Log4.info("CarPlayNative: iAP2 closed (" + reason + ")");
        execute();
    }

    private static void closeQuietly(Object part, ActionDispatcher closer) {
        if (part == null) return;
        try {
            closer.invoke(part);
        } catch (RuntimeException e) {
            Log4.warn("CarPlayNative: closing " + part.getClass().getSimpleName() + " failed (" + e.getClass().getSimpleName() + ")");
        }
    }
}
