/*
 * One native CarPlay session with a USB-attached iPhone, opened by CarPlaySessionManager for one
 * epoch and run on its own thread. run opens the iPhone, brings up the userspace IPv6 stack over
 * its NCM interface (the first frame from the phone reports USB_NETWORK_UP) and the iAP2 link over
 * its iAP2 interface, whose Worker pumps the link, answers the phone through Iap2Session and turns
 * each step into a session event. post hands an event to the manager tied to this epoch; close and
 * execute tear every part down once, in reverse order of bring-up.
 */
package unnamed;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import java.io.IOException;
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
            UsbDeviceConnection conn = manager.usbHost.usbManager.openDevice(usb);
            if (conn == null) {
                post(new CarPlayFailure("cannot open the iPhone"));
                return;
            }
            synchronized (lock) {
                if (closed) {
                    conn.close();
                    return;
                }
                connection = conn;
            }
            startNcm(conn, usb);
            startIap2(conn, usb);
        } catch (IOException | RuntimeException e) {
            post(new CarPlayFailure("session start failed (" + e.getClass().getSimpleName() + ")"));
        }
    }

    /** The NCM data interface (class 10) with its bulk pair, and the notification endpoint. */
    private void startNcm(UsbDeviceConnection conn, UsbDevice usb) throws IOException {
        UsbInterface control = null;
        UsbInterface data = null;
        for (int i = 0; i < usb.getInterfaceCount(); i++) {
            UsbInterface face = usb.getInterface(i);
            if (face.getInterfaceClass() == 2 && face.getInterfaceSubclass() == 13) control = face;
            if (face.getInterfaceClass() == 10 && face.getEndpointCount() >= 2) data = face;
        }
        if (data == null) {
            throw new IOException("no NCM interface");
        }
        ArrayList<UsbInterface> claimed = new ArrayList<>();
        if (control != null && conn.claimInterface(control, true)) claimed.add(control);
        if (!conn.claimInterface(data, true)) throw new IOException("NCM interface busy");
        claimed.add(data);
        conn.setInterface(data);
        UsbEndpoint in = endpoint(data, UsbConstants.USB_DIR_IN, UsbConstants.USB_ENDPOINT_XFER_BULK);
        UsbEndpoint out = endpoint(data, UsbConstants.USB_DIR_OUT, UsbConstants.USB_ENDPOINT_XFER_BULK);
        UsbEndpoint notify = control != null ? endpoint(control, UsbConstants.USB_DIR_IN, UsbConstants.USB_ENDPOINT_XFER_INT) : null;
        UsbNcmLink link = new UsbNcmLink(new NcmTransferTable(conn, in, out, notify, 16384, claimed), 1 << 20, new LogBuffer(10));
        blockStore = link;
        // The stack's MAC is a locally administered one made from the epoch.
        byte[] hostMac = {2, 0, 0, (byte) (epoch >> 16), (byte) (epoch >> 8), (byte) epoch};
        UsbNcmStack stack = new UsbNcmStack(link, hostMac, new CarPlayTask(this, 2), new FieldSetter(this, 7));
        usbNcmStack = stack;
        stack.readerThread = daemon(new WorkerTask(stack, 0), "carplay-ncm-read");
        stack.writerThread = daemon(new WorkerTask(stack, 1), "carplay-ncm-tick");
    }

    /** The iAP2 interface (vendor class, subclass 0xF0) with its bulk pair, pumped by a Worker. */
    private void startIap2(UsbDeviceConnection conn, UsbDevice usb) throws IOException {
        UsbInterface iap = null;
        for (int i = 0; i < usb.getInterfaceCount(); i++) {
            UsbInterface face = usb.getInterface(i);
            if (face.getInterfaceClass() == 255 && face.getInterfaceSubclass() == 240) iap = face;
        }
        if (iap == null || !conn.claimInterface(iap, true)) {
            throw new IOException("no iAP2 interface");
        }
        BulkPipe pipe = new BulkPipe(conn, endpoint(iap, UsbConstants.USB_DIR_IN, UsbConstants.USB_ENDPOINT_XFER_BULK),
                endpoint(iap, UsbConstants.USB_DIR_OUT, UsbConstants.USB_ENDPOINT_XFER_BULK));
        blobStore = pipe;
        SignerCheck config = (SignerCheck) manager.configProvider.invoke();
        CarPlayNativeSession csm = new CarPlayNativeSession((ActionModeCallback2) config.signer, new NamedMarker("iAP2", 0),
                new CarPlaySessionConfig(device.displayName() != null ? device.displayName() : "iPhone",
                        new ArrayList(), "Open Headunit", "Open Headunit"));
        csm.identity = new AppIdentity(android.os.Build.MODEL);
        SessionController link = new SessionController();
        Iap2Session session = new Iap2Session(new CloseOnceStream(pipe, null), link, csm, manager.clock,
                new WiredCarPlayChannel(this, 20));
        iap2Session = session;
        Worker pump = new Worker(this, session, pipe);
        worker = pump;
        session.thread = daemon(pump, "carplay-native-iap2");
    }

    private static UsbEndpoint endpoint(UsbInterface face, int direction, int type) throws IOException {
        for (int i = 0; i < face.getEndpointCount(); i++) {
            UsbEndpoint e = face.getEndpoint(i);
            if (e.getDirection() == direction && e.getType() == type) return e;
        }
        throw new IOException("interface " + face.getId() + " lacks an endpoint");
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
            } catch (IOException ignored) {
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

    /** The iAP2 interface's bulk pair as a byte stream. */
    static final class BulkPipe implements BlobStore {
        final UsbDeviceConnection connection;
        final UsbEndpoint in;
        final UsbEndpoint out;
        final byte[] buffer = new byte[16384];
        volatile boolean closed;

        BulkPipe(UsbDeviceConnection connection, UsbEndpoint in, UsbEndpoint out) {
            this.connection = connection;
            this.in = in;
            this.out = out;
        }

        @Override
        public void write(byte[] data) throws IOException {
            if (closed || connection.bulkTransfer(out, data, data.length, 1000) != data.length) {
                throw new StreamException("iAP2 write failed");
            }
        }

        /** Up to size bytes within timeoutMs; an empty array when none came, null once closed. */
        @Override
        public byte[] read(int size, long timeoutMs) throws StreamException {
            if (closed) return null;
            int n = connection.bulkTransfer(in, buffer, Math.min(size, buffer.length), (int) timeoutMs);
            return n > 0 ? java.util.Arrays.copyOf(buffer, n) : new byte[0];
        }

        @Override
        public void close() {
            closed = true;
        }
    }
}
