/*
 * Stand-in for the release server that the update check asks (GitHub's release API), on loopback:
 * GET /repos/example-user/example-app/releases answers with the releases added here, as JSON in
 * the API's shape (tag_name, html_url, draft, assets with name, state and browser_download_url),
 * and GET /download/<name> serves an added APK's bytes. Point the "update-server-url" setting at
 * url().
 */
package standin.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UpdateStandInServer implements AutoCloseable {
    public final HttpServer server;
    final List<String> releases = new CopyOnWriteArrayList<>();
    final Map<String, byte[]> apks = new LinkedHashMap<>();

    public UpdateStandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/repos/example-user/example-app/releases", this::listReleases);
        server.createContext("/download/", this::download);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Adds a published release with one uploaded APK named apkName. */
    public synchronized void addRelease(String tag, String apkName, byte[] apk) {
        apks.put(apkName, apk);
        releases.add(0, "{\"tag_name\":\"" + tag + "\",\"draft\":false,\"html_url\":\"" + url() + "/releases/tag/" + tag
                + "\",\"assets\":[{\"name\":\"" + apkName + "\",\"state\":\"uploaded\",\"browser_download_url\":\""
                + url() + "/download/" + apkName + "\"}]}");
    }

    void listReleases(HttpExchange exchange) throws IOException {
        respond(exchange, 200, ("[" + String.join(",", releases) + "]").getBytes(StandardCharsets.UTF_8));
    }

    void download(HttpExchange exchange) throws IOException {
        byte[] apk;
        synchronized (this) {
            apk = apks.get(exchange.getRequestURI().getPath().substring("/download/".length()));
        }
        respond(exchange, apk != null ? 200 : 404, apk != null ? apk : new byte[0]);
    }

    static void respond(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
