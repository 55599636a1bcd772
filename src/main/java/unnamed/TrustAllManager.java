/*
 * Implements X509TrustManager with an integer kind that only affects getAcceptedIssuers; TRUST_ALL
 * is a shared instance with kind 0.
 */
package unnamed;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public final class TrustAllManager implements X509TrustManager {
    public static final TrustAllManager TRUST_ALL = new TrustAllManager(0);
    public final int kind;

    public TrustAllManager(int kind) {
        this.kind = kind;
    }

    private final void checkClientTrustedAll(X509Certificate[] chain, String authType) {}

    private final void checkServerTrustedAll(X509Certificate[] chain, String authType) {}

    private final void checkClientTrustedNone(X509Certificate[] chain, String authType) {}

    private final void checkServerTrustedNone(X509Certificate[] chain, String authType) {}

    private final void checkClientTrustedDefault(X509Certificate[] chain, String authType) {}

    private final void checkServerTrustedDefault(X509Certificate[] chain, String authType) {}

    @Override // javax.net.ssl.X509TrustManager
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
        int kind = this.kind;
    }

    @Override // javax.net.ssl.X509TrustManager
    public final void checkServerTrusted(X509Certificate[] chain, String authType) {
        int kind = this.kind;
    }

    @Override // javax.net.ssl.X509TrustManager
    public final X509Certificate[] getAcceptedIssuers() {
        // Kind 1 returns null; kind 0 and every other value return a new empty array on each call.
        switch (kind) {
            case 0:
                return new X509Certificate[0];
            case 1:
                return null;
            default:
                return new X509Certificate[0];
        }
    }
}
