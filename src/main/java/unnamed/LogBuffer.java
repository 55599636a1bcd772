/*
 * Small no-argument functions picked by kind: 10 reads the elapsed-realtime clock in ms (the CarPlay
 * session and NCM link clocks), 12 is the do-nothing default for a closed playback session, and 22
 * loads the native time-stretch library and tells whether it loaded (NativeTimeStretch's lazy value).
 */
package unnamed;

import android.os.SystemClock;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LogBuffer implements Function0<Object> {
    public final int kind;

    public LogBuffer(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 10:
                return SystemClock.elapsedRealtime();
            case 22:
                try {
                    System.loadLibrary("hur_time_stretch");
                    return true;
                } catch (UnsatisfiedLinkError e) {
                    AppLog.warn("TimeStretch: native library unavailable, playing without time stretch");
                    return false;
                }
            default:
                return Unit.INSTANCE;
        }
    }
}
