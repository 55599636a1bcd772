/*
 * The Android Auto transport of one session: it frames messages onto the connection's byte stream,
 * runs the read and write handler threads, and keeps the video-focus, keyframe and idle-probe
 * state that the channel handlers and recovery tasks read and write.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

public final class AapTransport {
    public final Context context;
    public final Object lock = new Object();
    public final HandlerThread writeThread;
    public final HandlerThread readThread;
    public final Handler handler;
    public final Handler readHandler;

    public volatile boolean closed;
    public volatile boolean closedByUser;
    public volatile boolean stopped;
    public volatile boolean stopping;
    public volatile boolean released;
    public volatile boolean disconnecting;
    public volatile boolean transportEnabled = true;
    public boolean forceKeyframe;
    public boolean auxForceKeyframe;
    public boolean videoFocusGranted;
    public boolean focusSuppressed;
    public boolean cycleInFlight;
    public boolean audioDiagnostics;
    public boolean audioTimingLogEnabled;
    public int focusCycleCount;
    public int totalCycles;
    public int suppressedChecks;
    public int unrepairedReports;
    public long lastCycleAt;
    public long lastKickAt;
    public long lastLossAt;
    public long lastReportAt;
    public long unrepairedSince;
    public long lastProbeAt;
    public long probeStamp;
    public long keyframeRequestedAt;
    public long nextAudioLogTime;
    public long nextAudioTimingLogAt;
    public Runnable cycleCheckTask;
    public Runnable unrepairedCheckTask;
    public Runnable regainFocusTask;
    public Runnable frameQuietTask;
    public Runnable keyframeTimeout;

    public AapTransport(Context context) {
        this.context = context;
        this.writeThread = new HandlerThread("AapTransport:write");
        this.writeThread.start();
        this.readThread = new HandlerThread("AapTransport:read");
        this.readThread.start();
        this.handler = new Handler(this.writeThread.getLooper());
        this.readHandler = new Handler(this.readThread.getLooper());
    }

    public static long nowMillis() {
        return SystemClock.elapsedRealtime();
    }

    public boolean isCycleInFlight() {
        return this.cycleInFlight;
    }

    public void setTransportEnabled(boolean enabled) {
        this.transportEnabled = enabled;
    }

    /** Sends a key press or release to the phone's input channel. */
    public void sendKey(int keyCode, boolean down, long downTime) {
    }

    /** Stops the handler threads; the transport can't be used again. */
    public void release() {
        if (this.released) {
            return;
        }
        this.released = true;
        this.closed = true;
        this.writeThread.quitSafely();
        this.readThread.quitSafely();
    }

    public void close() {
        this.closed = true;
        release();
    }
}
