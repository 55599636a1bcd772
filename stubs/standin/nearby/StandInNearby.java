/*
 * Stand-in for Google Play services' Nearby Connections service (the Play services app, and the
 * radios it drives, cannot be had here). It is the service end of the app's binder
 * "com.google.android.gms.nearby.internal.connection.INearbyConnectionService": every Session is
 * one client's local endpoint, and all sessions of this process share one medium, on which they
 * advertise, discover, connect and send payloads to each other. install() answers the app's
 * bindService for the Nearby action with a session; a stand-in phone is another session, driven
 * through Client over the same binder calls.
 *
 * Calls on a session: the interface token, int 1, then one SafeParcelable of numbered fields (in
 * brackets); a result-listener binder, where given, gets code 2 with a Status, 0 on success and
 * 13 on failure. Code 2009 and its endpoint field are the ones the app's own disconnect call
 * writes; the others follow the same form.
 *   1 startAdvertising [1 name, 2 serviceId, 3 lifecycle listener, 4 result listener]
 *   2 stopAdvertising []                3 startDiscovery [1 serviceId, 2 discovery listener, 3 result]
 *   4 stopDiscovery []                  5 requestConnection [1 name, 2 endpointId, 3 lifecycle, 4 result]
 *   6 acceptConnection [1 endpointId, 2 payload listener, 3 result]
 *   7 rejectConnection [1 endpointId, 2 result]
 *   8 sendPayload [1 endpointIds, 2 Payload, 3 result]
 *  10 stopAllEndpoints []            2009 disconnectFromEndpoint [1 endpointId]
 * Callbacks: each is one-way, with the listener's own interface token, then int 1 and one
 * SafeParcelable object (SafeParcelWriter fields in brackets):
 *   lifecycle 2 initiated [1 endpointId, 2 endpointName, 3 authentication digits, 4 incoming],
 *             3 result [1 endpointId, 2 status code], 4 disconnected [1 endpointId],
 *             5 bandwidth changed [1 endpointId, 2 quality: 3 once the link is up]
 *   discovery 2 endpoint found [1 endpointId, 2 serviceId, 3 endpointName], 3 lost [1 endpointId]
 *   payload   2 received [1 endpointId, 2 Payload], 3 transfer update [1 endpointId, 2 update]
 * Payload [1 id, 2 type (1 bytes, 3 stream), 3 bytes, 4 ParcelFileDescriptor of a stream's read
 * end]; update [1 payload id, 2 status (1 success, 3 in progress), 3 total bytes, 4 bytes moved].
 */
package standin.nearby;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class StandInNearby {
    public static final String DESCRIPTOR = "com.google.android.gms.nearby.internal.connection.INearbyConnectionService";
    public static final String ACTION = "com.google.android.gms.nearby.connection.service.START";
    public static final String GMS_PACKAGE = "com.google.android.gms";
    public static final int START_ADVERTISING = 1, STOP_ADVERTISING = 2, START_DISCOVERY = 3, STOP_DISCOVERY = 4,
            REQUEST_CONNECTION = 5, ACCEPT_CONNECTION = 6, REJECT_CONNECTION = 7, SEND_PAYLOAD = 8,
            STOP_ALL_ENDPOINTS = 10, DISCONNECT = 2009;
    public static final int TYPE_BYTES = 1, TYPE_STREAM = 3, QUALITY_HIGH = 3;

    /** The medium every session of this process shares. */
    private static final Map<String, Session> sessions = new LinkedHashMap<>();
    private static final List<Link> links = new ArrayList<>();
    private static int nextId = 1;

    private StandInNearby() {
    }

    /** Forgets every session and link (between tests). */
    public static synchronized void reset() {
        sessions.clear();
        links.clear();
        nextId = 1;
    }

    /** Lets the app's bindService for the Nearby action reach a new session; returns it. */
    public static Session install(Application app) {
        Session session = newSession();
        Intent intent = new Intent(ACTION).setPackage(GMS_PACKAGE);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(GMS_PACKAGE, "NearbyConnectionsService"), session);
        return session;
    }

    public static synchronized Session newSession() {
        Session session = new Session(String.format("E%03d", nextId++));
        sessions.put(session.endpointId, session);
        return session;
    }

    /** A connection between two sessions, pending until both accept. */
    private static final class Link {
        final Session requester, target;
        final String digits;
        IBinder requesterPayload, targetPayload;
        boolean requesterAccepted, targetAccepted, up;

        Link(Session requester, Session target) {
            this.requester = requester;
            this.target = target;
            this.digits = String.format("%04d", Math.abs((requester.endpointId + target.endpointId).hashCode()) % 10000);
        }

        Session other(Session self) {
            return self == requester ? target : requester;
        }

        IBinder lifecycleOf(Session side) {
            return side == requester ? requester.requestLifecycle : target.advertiseLifecycle;
        }

        IBinder payloadOf(Session side) {
            return side == requester ? requesterPayload : targetPayload;
        }
    }

    private static Link link(Session a, String otherId) {
        for (Link l : links) {
            if ((l.requester == a && l.target.endpointId.equals(otherId)) || (l.target == a && l.requester.endpointId.equals(otherId))) {
                return l;
            }
        }
        return null;
    }

    /** One client's local endpoint: the binder the client calls. */
    public static final class Session extends Binder {
        public final String endpointId;
        String name, advertisedService, discoveredService;
        IBinder advertiseLifecycle, requestLifecycle, discovery;

        Session(String endpointId) {
            this.endpointId = endpointId;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code > LAST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            Params in = new Params(data);
            int status;
            IBinder result = null;
            synchronized (StandInNearby.class) {
                switch (code) {
                    case START_ADVERTISING:
                        result = in.binder(4);
                        status = startAdvertising(in.string(1), in.string(2), in.binder(3));
                        break;
                    case STOP_ADVERTISING:
                        stopAdvertising();
                        status = 0;
                        break;
                    case START_DISCOVERY:
                        result = in.binder(3);
                        status = startDiscovery(in.string(1), in.binder(2));
                        break;
                    case STOP_DISCOVERY:
                        discoveredService = null;
                        discovery = null;
                        status = 0;
                        break;
                    case REQUEST_CONNECTION:
                        result = in.binder(4);
                        status = requestConnection(in.string(1), in.string(2), in.binder(3));
                        break;
                    case ACCEPT_CONNECTION:
                        result = in.binder(3);
                        status = accept(in.string(1), in.binder(2));
                        break;
                    case REJECT_CONNECTION:
                        result = in.binder(2);
                        status = reject(in.string(1));
                        break;
                    case SEND_PAYLOAD:
                        result = in.binder(3);
                        status = send(in.strings(1), in.payload(2));
                        break;
                    case DISCONNECT:
                        status = disconnect(in.string(1));
                        break;
                    case STOP_ALL_ENDPOINTS:
                        stopAll();
                        status = 0;
                        break;
                    default:
                        return false;
                }
            }
            if (reply != null) {
                reply.writeNoException();
            }
            if (result != null) {
                Parcel p = Parcel.obtain();
                try {
                    p.writeInterfaceToken(result.getInterfaceDescriptor());
                    p.writeInt(1);
                    new Status(status).writeToParcel(p, 0);
                    result.transact(2, p, null, FLAG_ONEWAY);
                } finally {
                    p.recycle();
                }
            }
            return true;
        }

        private int startAdvertising(String name, String serviceId, IBinder lifecycle) {
            if (advertisedService != null || lifecycle == null || serviceId == null) {
                return 13;
            }
            this.name = name;
            advertisedService = serviceId;
            advertiseLifecycle = lifecycle;
            for (Session s : new ArrayList<>(sessions.values())) {
                if (s != this && serviceId.equals(s.discoveredService)) {
                    s.found(this);
                }
            }
            return 0;
        }

        private void stopAdvertising() {
            if (advertisedService == null) return;
            String serviceId = advertisedService;
            advertisedService = null;
            for (Session s : new ArrayList<>(sessions.values())) {
                if (s != this && serviceId.equals(s.discoveredService)) {
                    callback(s.discovery, 3, w -> SafeParcelWriter.writeString(w, 1, endpointId, false));
                }
            }
        }

        private int startDiscovery(String serviceId, IBinder listener) {
            if (discoveredService != null || listener == null || serviceId == null) {
                return 13;
            }
            discoveredService = serviceId;
            discovery = listener;
            for (Session s : new ArrayList<>(sessions.values())) {
                if (s != this && serviceId.equals(s.advertisedService)) {
                    found(s);
                }
            }
            return 0;
        }

        private void found(Session advertiser) {
            callback(discovery, 2, w -> {
                SafeParcelWriter.writeString(w, 1, advertiser.endpointId, false);
                SafeParcelWriter.writeString(w, 2, advertiser.advertisedService, false);
                SafeParcelWriter.writeString(w, 3, advertiser.name, false);
            });
        }

        private int requestConnection(String name, String targetId, IBinder lifecycle) {
            Session target = sessions.get(targetId);
            if (target == null || target == this || target.advertisedService == null || lifecycle == null
                    || link(this, targetId) != null) {
                return 13;
            }
            this.name = name;
            requestLifecycle = lifecycle;
            Link l = new Link(this, target);
            links.add(l);
            initiated(l, this);
            initiated(l, target);
            return 0;
        }

        private static void initiated(Link l, Session side) {
            Session other = l.other(side);
            callback(l.lifecycleOf(side), 2, w -> {
                SafeParcelWriter.writeString(w, 1, other.endpointId, false);
                SafeParcelWriter.writeString(w, 2, other.name, false);
                SafeParcelWriter.writeString(w, 3, l.digits, false);
                SafeParcelWriter.writeBoolean(w, 4, side == l.target);
            });
        }

        private int accept(String otherId, IBinder payload) {
            Link l = link(this, otherId);
            if (l == null || l.up || payload == null) {
                return 13;
            }
            if (l.requester == this) {
                l.requesterAccepted = true;
                l.requesterPayload = payload;
            } else {
                l.targetAccepted = true;
                l.targetPayload = payload;
            }
            if (l.requesterAccepted && l.targetAccepted) {
                l.up = true;
                for (Session side : new Session[]{l.requester, l.target}) {
                    String peer = l.other(side).endpointId;
                    result(l.lifecycleOf(side), peer, 0);
                    callback(l.lifecycleOf(side), 5, w -> {
                        SafeParcelWriter.writeString(w, 1, peer, false);
                        SafeParcelWriter.writeInt(w, 2, QUALITY_HIGH);
                    });
                }
            }
            return 0;
        }

        private int reject(String otherId) {
            Link l = link(this, otherId);
            if (l == null || l.up) {
                return 13;
            }
            links.remove(l);
            result(l.lifecycleOf(l.requester), l.target.endpointId, 13);
            result(l.lifecycleOf(l.target), l.requester.endpointId, 13);
            return 0;
        }

        private static void result(IBinder lifecycle, String peer, int status) {
            callback(lifecycle, 3, w -> {
                SafeParcelWriter.writeString(w, 1, peer, false);
                SafeParcelWriter.writeInt(w, 2, status);
            });
        }

        private int send(String[] to, Payload payload) {
            if (to == null || payload == null) {
                return 13;
            }
            List<Link> targets = new ArrayList<>();
            for (String id : to) {
                Link l = link(this, id);
                if (l == null || !l.up) {
                    return 13;
                }
                targets.add(l);
            }
            for (Link l : targets) {
                Session peer = l.other(this);
                IBinder listener = l.payloadOf(peer);
                callback(listener, 2, w -> {
                    SafeParcelWriter.writeString(w, 1, endpointId, false);
                    SafeParcelWriter.writeParcelable(w, 2, payload, 0, false);
                });
                long size = payload.bytes != null ? payload.bytes.length : -1;
                callback(listener, 3, w -> {
                    SafeParcelWriter.writeString(w, 1, endpointId, false);
                    SafeParcelWriter.writeParcelable(w, 2, new Fielded(u -> {
                        SafeParcelWriter.writeLong(u, 1, payload.id);
                        SafeParcelWriter.writeInt(u, 2, payload.type == TYPE_STREAM ? 3 : 1);
                        SafeParcelWriter.writeLong(u, 3, size);
                        SafeParcelWriter.writeLong(u, 4, Math.max(size, 0));
                    }), 0, false);
                });
            }
            // the receivers hold their own copies of a stream's read end now
            closeQuietly(payload.stream);
            return 0;
        }

        private int disconnect(String otherId) {
            Link l = link(this, otherId);
            if (l == null) {
                return 13;
            }
            links.remove(l);
            Session peer = l.other(this);
            callback(l.lifecycleOf(peer), 4, w -> SafeParcelWriter.writeString(w, 1, endpointId, false));
            return 0;
        }

        private void stopAll() {
            for (Link l : new ArrayList<>(links)) {
                if (l.requester == this || l.target == this) {
                    disconnect(l.other(this).endpointId);
                }
            }
            stopAdvertising();
            discoveredService = null;
            discovery = null;
        }
    }

    private interface Fields {
        void write(Parcel parcel);
    }

    /** A SafeParcelable object made of the given fields, to nest in another. */
    private static final class Fielded implements android.os.Parcelable {
        final Fields fields;

        Fielded(Fields fields) {
            this.fields = fields;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            int h = SafeParcelWriter.beginObjectHeader(parcel);
            fields.write(parcel);
            SafeParcelWriter.finishObjectHeader(parcel, h);
        }
    }

    /** Sends one one-way callback: the listener's token, int 1, then a SafeParcelable of fields. */
    private static void callback(IBinder listener, int code, Fields fields) {
        if (listener == null) return;
        Parcel p = Parcel.obtain();
        try {
            p.writeInterfaceToken(listener.getInterfaceDescriptor());
            p.writeInt(1);
            int h = SafeParcelWriter.beginObjectHeader(p);
            fields.write(p);
            SafeParcelWriter.finishObjectHeader(p, h);
            listener.transact(code, p, null, Binder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            // a listener that is gone gets no more callbacks
        } finally {
            p.recycle();
        }
    }

    private static void closeQuietly(ParcelFileDescriptor fd) {
        try {
            if (fd != null) fd.close();
        } catch (IOException ignored) {
        }
    }

    /** A call's parameters: int 1, then one SafeParcelable whose fields are read by number. */
    private static final class Params {
        final Parcel parcel;
        final Map<Integer, int[]> fields = new LinkedHashMap<>();

        Params(Parcel parcel) {
            this.parcel = parcel;
            if (parcel.readInt() == 0) return;
            int end = SafeParcelReader.validateObjectHeader(parcel);
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                fields.put(SafeParcelReader.getFieldId(header), new int[]{header, parcel.dataPosition()});
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }

        private int at(int id) {
            int[] f = fields.get(id);
            if (f == null) return 0;
            parcel.setDataPosition(f[1]);
            return f[0];
        }

        String string(int id) {
            return fields.containsKey(id) ? SafeParcelReader.createString(parcel, at(id)) : null;
        }

        String[] strings(int id) {
            return fields.containsKey(id) ? SafeParcelReader.createStringArray(parcel, at(id)) : null;
        }

        IBinder binder(int id) {
            return fields.containsKey(id) ? SafeParcelReader.readIBinder(parcel, at(id)) : null;
        }

        Payload payload(int id) {
            return fields.containsKey(id) ? SafeParcelReader.createParcelable(parcel, at(id), Payload.CREATOR) : null;
        }
    }

    /** A payload as it crosses the binder: bytes, or the read end of a stream. */
    public static final class Payload implements android.os.Parcelable {
        public final long id;
        public final int type;
        public final byte[] bytes;
        public final ParcelFileDescriptor stream;

        public Payload(long id, int type, byte[] bytes, ParcelFileDescriptor stream) {
            this.id = id;
            this.type = type;
            this.bytes = bytes;
            this.stream = stream;
        }

        public static final Creator<Payload> CREATOR = new Creator<Payload>() {
            @Override
            public Payload createFromParcel(Parcel parcel) {
                return read(parcel);
            }

            @Override
            public Payload[] newArray(int size) {
                return new Payload[size];
            }
        };

        static Payload read(Parcel parcel) {
            long id = 0;
            int type = 0;
            byte[] bytes = null;
            ParcelFileDescriptor stream = null;
            int end = SafeParcelReader.validateObjectHeader(parcel);
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 1: id = SafeParcelReader.readLong(parcel, header); break;
                    case 2: type = SafeParcelReader.readInt(parcel, header); break;
                    case 3: bytes = SafeParcelReader.createByteArray(parcel, header); break;
                    case 4: stream = SafeParcelReader.createParcelable(parcel, header, ParcelFileDescriptor.CREATOR); break;
                    default: SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
            return new Payload(id, type, bytes, stream);
        }

        @Override
        public int describeContents() {
            return stream != null ? CONTENTS_FILE_DESCRIPTOR : 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            int h = SafeParcelWriter.beginObjectHeader(parcel);
            SafeParcelWriter.writeLong(parcel, 1, id);
            SafeParcelWriter.writeInt(parcel, 2, type);
            SafeParcelWriter.writeByteArray(parcel, 3, bytes, false);
            SafeParcelWriter.writeParcelable(parcel, 4, stream, flags, false);
            SafeParcelWriter.finishObjectHeader(parcel, h);
        }
    }

    /**
     * A client of a session over the same binder calls the app makes: the stand-in phone, which
     * advertises, accepts and sends. Every callback it gets is kept in events as
     * "kind:endpointId[:detail]", and every payload in payloads.
     */
    public static final class Client {
        public final IBinder service;
        public final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        public final BlockingQueue<Payload> payloads = new LinkedBlockingQueue<>();
        private final Listener lifecycle = new Listener("com.google.android.gms.nearby.internal.connection.IConnectionLifecycleListener");
        private final Listener discovery = new Listener("com.google.android.gms.nearby.internal.connection.IDiscoveryListener");
        private final Listener payload = new Listener("com.google.android.gms.nearby.internal.connection.IPayloadListener");
        private long nextPayloadId = 1;

        public Client(IBinder service) {
            this.service = service;
        }

        private final class Listener extends Binder {
            Listener(String descriptor) {
                attachInterface(null, descriptor);
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code > LAST_CALL_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                data.enforceInterface(getInterfaceDescriptor());
                data.readInt();
                int end = SafeParcelReader.validateObjectHeader(data);
                List<Object> fields = new ArrayList<>();
                while (data.dataPosition() < end) {
                    int header = SafeParcelReader.readHeader(data);
                    int id = SafeParcelReader.getFieldId(header);
                    if (this == payload && code == 2 && id == 2) {
                        SafeParcelReader.readSize(data, header);
                        payloads.add(Payload.read(data));
                    } else if (this == payload && code == 3 && id == 2) {
                        SafeParcelReader.skipUnknownField(data, header);
                    } else if (id == 1 || (this == discovery && id == 3)
                            || (this == lifecycle && id == 2 && code == 2)) {
                        fields.add(SafeParcelReader.createString(data, header));
                    } else if (this == lifecycle && id == 2) {
                        fields.add(SafeParcelReader.readInt(data, header));
                    } else {
                        SafeParcelReader.skipUnknownField(data, header);
                    }
                }
                String kind = this == lifecycle ? new String[]{"", "", "initiated", "result", "disconnected", "bandwidth"}[code]
                        : this == discovery ? (code == 2 ? "found" : "lost") : (code == 2 ? "payload" : "update");
                StringBuilder event = new StringBuilder(kind);
                for (Object f : fields) event.append(':').append(f);
                events.add(event.toString());
                return true;
            }
        }

        private void call(int code, Fields args) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(1);
                new Fielded(args).writeToParcel(data, 0);
                service.transact(code, data, reply, 0);
                reply.readException();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }

        public void advertise(String name, String serviceId) throws RemoteException {
            call(START_ADVERTISING, d -> {
                SafeParcelWriter.writeString(d, 1, name, false);
                SafeParcelWriter.writeString(d, 2, serviceId, false);
                SafeParcelWriter.writeIBinder(d, 3, lifecycle, false);
            });
        }

        public void discover(String serviceId) throws RemoteException {
            call(START_DISCOVERY, d -> {
                SafeParcelWriter.writeString(d, 1, serviceId, false);
                SafeParcelWriter.writeIBinder(d, 2, discovery, false);
            });
        }

        public void request(String name, String endpointId) throws RemoteException {
            call(REQUEST_CONNECTION, d -> {
                SafeParcelWriter.writeString(d, 1, name, false);
                SafeParcelWriter.writeString(d, 2, endpointId, false);
                SafeParcelWriter.writeIBinder(d, 3, lifecycle, false);
            });
        }

        public void accept(String endpointId) throws RemoteException {
            call(ACCEPT_CONNECTION, d -> {
                SafeParcelWriter.writeString(d, 1, endpointId, false);
                SafeParcelWriter.writeIBinder(d, 2, payload, false);
            });
        }

        public void reject(String endpointId) throws RemoteException {
            call(REJECT_CONNECTION, d -> SafeParcelWriter.writeString(d, 1, endpointId, false));
        }

        public void sendBytes(String endpointId, byte[] bytes) throws RemoteException {
            send(endpointId, new Payload(nextPayloadId++, TYPE_BYTES, bytes, null));
        }

        /**
         * Sends a stream payload and returns the end the phone writes into. The pipe is a named
         * pipe of this machine (Robolectric's createPipe is a file, whose reads end at what was
         * written so far), so the receiver's reads wait for the phone's writes as on a device.
         */
        public OutputStream sendStream(String endpointId) throws Exception {
            File fifo = File.createTempFile("nearby-stream", null);
            fifo.delete();
            if (new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor() != 0) throw new IOException("mkfifo failed");
            FutureTask<OutputStream> writeEnd = new FutureTask<>(() -> new FileOutputStream(fifo));
            new Thread(writeEnd).start();
            ParcelFileDescriptor readEnd = ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_ONLY);
            OutputStream out = writeEnd.get();
            fifo.delete();
            send(endpointId, new Payload(nextPayloadId++, TYPE_STREAM, null, readEnd));
            return out;
        }

        private void send(String endpointId, Payload p) throws RemoteException {
            call(SEND_PAYLOAD, d -> {
                SafeParcelWriter.writeStringArray(d, 1, new String[]{endpointId}, false);
                // the service keeps the stream: the phone's copy is closed once written
                SafeParcelWriter.writeParcelable(d, 2, p, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE, false);
            });
        }

        public void disconnect(String endpointId) throws RemoteException {
            call(DISCONNECT, d -> SafeParcelWriter.writeString(d, 1, endpointId, false));
        }

        /** The next event whose text starts with prefix, within five seconds, or null. */
        public String await(String prefix) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            for (String e; (e = events.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null; ) {
                if (e.startsWith(prefix)) return e;
            }
            return null;
        }
    }
}
