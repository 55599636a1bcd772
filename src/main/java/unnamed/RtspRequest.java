/*
 * One RTSP request read from an AirPlay control connection: method, URI, version, headers (keys in
 * lower case) and body.
 */
package unnamed;

import java.util.Map;

public final class RtspRequest {
    public final String method;
    public final String uri;
    public final String version;
    public final Map headers;
    public final byte[] body;

    public RtspRequest(String method, String uri, String version, Map headers, byte[] body) {
        this.method = method;
        this.uri = uri;
        this.version = version;
        this.headers = headers;
        this.body = body;
    }
}
