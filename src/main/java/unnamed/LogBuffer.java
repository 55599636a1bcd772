/*
 * A no-argument function picked by kind: 10 reads the elapsed-realtime clock in milliseconds, 12
 * does nothing (the default session-closed callback), and 22 loads the native time-stretch
 * library on first use. SuRootChecker builds an unread lazy of kind 23, which does nothing.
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
                System.loadLibrary("hur_time_stretch");
                return Unit.INSTANCE;
            default:
                return Unit.INSTANCE;
        }
    }
}
