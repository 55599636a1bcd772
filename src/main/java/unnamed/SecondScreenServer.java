/*
 * Serves the phone's second video stream (H.264 Annex B) over TCP on the configured port: every
 * connected client gets each frame as it arrives, starting from a keyframe the phone is asked for
 * when the client joins. The accept loop runs on its own thread (MessageTask kind 21) and adds a
 * SocketSession per client; a client whose socket fails is dropped.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SecondScreenServer implements DataReceiver {
    public final int port;
    public final CopyOnWriteArrayList<SocketSession> clients = new CopyOnWriteArrayList<>();
    public volatile ServerSocket serverSocket;
    public DeferredAction3 keyframeListener;
    /** Clients that have had a keyframe and get every frame. */
    private final CopyOnWriteArrayList<SocketSession> streaming = new CopyOnWriteArrayList<>();
    /** Clients for which a keyframe was asked. */
    private final CopyOnWriteArrayList<SocketSession> asked = new CopyOnWriteArrayList<>();

    public SecondScreenServer(int port) {
        this.port = port;
    }

    @Override
    public VideoSourceType getType() {
        return VideoSourceType.NETWORK;
    }

    @Override
    public void setKeyframeListener(DeferredAction3 listener) {
        keyframeListener = listener;
    }

    @Override
    public void start() throws IOException {
        ServerSocket socket = new ServerSocket();
        try {
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(port));
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        serverSocket = socket;
        Thread accept = new Thread(new MessageTask(21, this, socket), "SecondScreen:NetworkAccept");
        accept.setDaemon(true);
        accept.start();
        Log4.i("SecondScreen: serving the second screen on port " + socket.getLocalPort());
    }

    @Override
    public void stop() {
        ServerSocket socket = serverSocket;
        serverSocket = null;
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        for (SocketSession client : clients) client.shutdown();
        clients.clear();
        streaming.clear();
        asked.clear();
    }

    @Override
    public void onFrame(int offset, int length, byte[] data) {
        boolean keyframe = NalUnitScanner.containsKeyFrame(data, offset, length, false);
        boolean askKeyframe = false;
        for (SocketSession client : clients) {
            if (client.closed) {
                drop(client);
                continue;
            }
            // A client's stream starts at a keyframe, which is asked for once when it joins.
            if (!streaming.contains(client)) {
                if (!keyframe) {
                    if (asked.addIfAbsent(client)) askKeyframe = true;
                    continue;
                }
                streaming.add(client);
            }
            try {
                synchronized (client.lock) {
                    OutputStream out = client.socket.getOutputStream();
                    out.write(data, offset, length);
                    out.flush();
                }
            } catch (IOException e) {
                Log4.i("SecondScreen: client " + client.remoteAddress + " left (" + e.getMessage() + ")");
                drop(client);
                client.shutdown();
            }
        }
        DeferredAction3 listener = keyframeListener;
        if (askKeyframe && listener != null) listener.invoke();
    }

    private void drop(SocketSession client) {
        clients.remove(client);
        streaming.remove(client);
        asked.remove(client);
    }
}
