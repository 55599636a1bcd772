/*
 * Runs native wireless Android Auto's Wi-Fi join exchange over the phone's RFCOMM link (or the link
 * that the unit's own Bluetooth stack hands over, whose versions its WPP opening exchanged). A reader
 * thread turns the phone's WPP frames (2-byte length, 2-byte type) into MessageReceivedEvents; the
 * loop feeds them, the credentials of this unit's network once they are known and the silence
 * timer's expiry to WifiJoinHandshake, and carries out the steps it returns: the version request,
 * the start request (this unit's address and projection port) and the network's credentials. The
 * link stays up until the phone closes it or the handshake drops it. With no network up yet, the
 * Wi-Fi Direct group (on the hotspot type, the unit's hotspot) is started for the phone to join.
 */
package unnamed;

import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.aap.protocol.proto.Wireless;
import android.os.Handler;
import android.os.Looper;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class WifiJoinSession {
    /** Queued by the reader when the phone's link ends. */
    private static final Object LINK_CLOSED = new Object();

    public final NativeAaConnection connection;
    public final Closeable2 streams;
    public final WifiJoinHandshake handshake;
    private final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private long deadline;
    private boolean closed;

    public WifiJoinSession(NativeAaConnection connection, Closeable2 streams) {
        this(connection, streams, false);
    }

    /** versionsExchanged: the link's WPP opening already exchanged the versions (a manufacturer handoff). */
    public WifiJoinSession(NativeAaConnection connection, Closeable2 streams, boolean versionsExchanged) {
        this.connection = connection;
        this.streams = streams;
        this.handshake = new WifiJoinHandshake(false, versionsExchanged, null);
    }

    public void run() throws InterruptedException {
        Thread reader = new Thread(() -> readFrames(streams.getInputStream()), "NativeAA:wpp");
        reader.setDaemon(true);
        reader.start();
        WifiDirectState.setState(ConnectStage.PHONE_ANSWERED);
        feed(VersionRequest.INSTANCE);
        AapService service = ServiceContainer.from(connection.context).service;
        // With no network up yet, this unit hosts its Wi-Fi Direct group for the phone to join; on
        // the hotspot type, the wireless start brings up its hotspot instead.
        if (connection.joinCredentials == null && service != null) {
            new Handler(Looper.getMainLooper()).post(LocalHotspotHelper.supportsNativeHotspot(android.os.Build.VERSION.SDK_INT, connection.settings.getConnectionMode(),
                    connection.settings.isHotspotPreferred() ? ConnectionType3.HOTSPOT : ConnectionType3.WIFI) ? service::startWireless : service.wifiDirectManager::startNativeQuietHost);
        }
        boolean credentialsFed = false;
        while (!closed) {
            if (!credentialsFed && connection.joinCredentials != null) {
                credentialsFed = true;
                feed(CredentialsAvailable.INSTANCE);
                continue;
            }
            Object event = events.poll(credentialsFed ? 1000L : 250L, TimeUnit.MILLISECONDS);
            if (event == LINK_CLOSED) {
                return;
            }
            if (event != null) {
                feed((BaseModule) event);
            } else if (deadline != 0L && System.currentTimeMillis() >= deadline) {
                JoinState before = handshake.getState();
                feed(CredentialsPrompt.INSTANCE);
                // Settling or joined with no word from the phone within its budget: give up.
                if (!closed && handshake.getState() == before && (before == JoinState.SETTLING || before == JoinState.JOINED)) {
                    feed(JoinAborted.INSTANCE);
                }
            }
        }
    }

    /** One event in; its steps carried out; the silence timer armed for the state it leaves. */
    private void feed(BaseModule event) {
        List steps = handshake.onEvent(event);
        for (Object step : steps) {
            carry(step);
        }
        Long timeout = handshake.getTimeoutMs();
        deadline = timeout != null ? System.currentTimeMillis() + timeout : 0L;
    }

    private void carry(Object step) {
        String[] network = connection.joinCredentials;
        if ((step == JoinStep.SendWifiStartRequest || step == JoinStep.SendInfoResponse) && network == null) {
            AppLog.warn("NativeAA: " + step + " with no network to hand the phone.");
        } else if (step == JoinStep.AckVersion) {
            send(4, Wireless.WifiVersionRequest.newBuilder().setMajor(1).setMinor(7).build().toByteArray());
        } else if (step == JoinStep.SendWifiStartRequest) {
            AapService service = ServiceContainer.from(connection.context).service;
            // The phone is sent to this unit's projection server, which must be listening.
            if (service != null && !service.wirelessEnabled) {
                new Handler(Looper.getMainLooper()).post(service::startWireless);
            }
            WifiDirectState.setState(ConnectStage.PREPARING_NETWORK);
            Wireless.WifiStartRequest.Builder start = Wireless.WifiStartRequest.newBuilder().setPort(AapService.WIRELESS_PORT);
            if (network[2] != null) {
                start.setIpAddress(network[2]);
            }
            send(1, start.build().toByteArray());
        } else if (step == JoinStep.SendInfoResponse) {
            Wireless.WifiInfoResponse.Builder info = Wireless.WifiInfoResponse.newBuilder().setSsid(network[0]).setKey(network[1])
                    .setSecurityMode(Wireless.SecurityMode.WPA2_PERSONAL);
            if (network[3] != null) {
                info.setBssid(network[3]);
            }
            WifiDirectState.setState(ConnectStage.CONNECTING);
            send(3, info.build().toByteArray());
        } else if (step == JoinStep.ClearNetwork) {
            connection.joinCredentials = null;
        } else if (step == JoinStep.Disconnect) {
            closed = true;
            streams.close();
        } else if (step instanceof FailureEvent) {
            AppLog.warn("NativeAA: Wi-Fi join with " + streams.getAddress() + " failed: " + ((FailureEvent) step).reason);
            closed = true;
            streams.close();
        } else {
            AppLog.info("NativeAA: join step " + step + " (" + handshake.getState() + ")");
        }
    }

    private void send(int type, byte[] payload) {
        try {
            OutputStream out = streams.getOutputStream();
            out.write(CarProtocolUtils.wrapWppMessage(type, payload));
            out.flush();
        } catch (IOException e) {
            AppLog.info("NativeAA: could not send WPP type " + type + ": " + e.getMessage());
        }
    }

    /** Reads the phone's frames until its link ends; the join status messages carry a status. */
    private void readFrames(InputStream input) {
        DataInputStream in = new DataInputStream(input);
        try {
            while (true) {
                byte[] header = new byte[4];
                in.readFully(header);
                byte[] payload = new byte[CarProtocolUtils.readWppPayloadLength(header)];
                in.readFully(payload);
                int type = CarProtocolUtils.readWppMessageType(header);
                Integer status = null;
                if (type == 6) {
                    Wireless.WifiConnectStatus message = Wireless.WifiConnectStatus.parseFrom(payload);
                    status = message.hasStatus() ? message.getStatus() : null;
                } else if (type == 7) {
                    Wireless.WifiStartResponse message = Wireless.WifiStartResponse.parseFrom(payload);
                    status = message.hasStatus() ? message.getStatus() : null;
                }
                AppLog.info("NativeAA: WPP RX type " + type + " (" + payload.length + " bytes)");
                events.add(new MessageReceivedEvent(type, status));
            }
        } catch (IOException e) {
            AppLog.info("NativeAA: the phone's link ended: " + e.getMessage());
        }
        events.add(LINK_CLOSED);
    }
}
