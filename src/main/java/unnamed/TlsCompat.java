/*
 * TLS 1.2 for HTTPS on old Android: below API 22 (where TLS 1.2 is present but not switched on by
 * default) socketFactory gives the platform's TLS factory wrapped in a Tls12SocketFactory; on newer
 * systems, or when no TLS context can be had, it gives null and the connection keeps its defaults.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public final class TlsCompat {
    public static final TlsCompat INSTANCE = new TlsCompat();

    private TlsCompat() {
    }

    public final SSLSocketFactory socketFactory(Context context) {
        if (Build.VERSION.SDK_INT >= 22) {
            return null;
        }
        try {
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            return new Tls12SocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            Log4.warn("UpdateChecker: TLS 1.2 is not available: " + e.getMessage());
            return null;
        }
    }
}
