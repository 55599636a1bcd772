/*
 * The projection screen's performance overlay: the metrics chosen in Settings > Performance overlay
 * ("performance-overlay-metrics", FPS by default), the suppliers of the renderer's frame stats and
 * the transport's two channel counters, and the state that the once-a-second sampler
 * (MultiTaskRunnable2 kind 14) keeps between ticks. A worker builds the text
 * (BluetoothPairingTask kind 2, through buildOverlayText) and posts it to the main handler, where
 * MessageTask kind 23 puts it on the label unless the overlay is muted.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;

public final class PerformanceMonitor {
    /** The chosen metrics, read once from the settings. */
    public final Set<OverlayMetric> metrics = EnumSet.noneOf(OverlayMetric.class);
    public final Function0 frameStatsSource;
    /** The transport's primary and secondary channel counters (ProjectionResult snapshots). */
    public final Function0 bitrateSource;
    public final Function0 linkSource;
    public final Function0 clock = ElapsedRealtimeReference.INSTANCE;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Handler mainHandler = this.handler;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** Set while a text build is queued or running, so ticks never stack builds. */
    public final AtomicBoolean submitPending = new AtomicBoolean();
    public final AtomicBoolean updateRunning = this.submitPending;
    public volatile TextView labelView;
    public volatile boolean muted;
    /** The frame level last reported to the overlay, shown with the FRAME metric. */
    public volatile Integer level;
    public volatile Integer targetId;
    public Object lastSample;
    public long lastSampleTime;
    public Object lastLinkSample;

    public PerformanceMonitor(AppSettings settings, Function0 frameStatsSource, Function0 bitrateSource, Function0 linkSource) {
        int mask = settings.getPreferences().getInt("performance-overlay-metrics", OverlayMetric.FPS.bitMask);
        for (OverlayMetric metric : OverlayMetric.values()) {
            if ((mask & metric.bitMask) != 0) {
                this.metrics.add(metric);
            }
        }
        this.frameStatsSource = frameStatsSource;
        this.bitrateSource = bitrateSource;
        this.linkSource = linkSource;
    }

    /** One line per chosen metric that has a reading, in the metrics' order. */
    public String buildOverlayText(Integer target, long timestamp, LinkRate linkRate) {
        ArrayList<String> lines = new ArrayList<>();
        Runtime runtime = Runtime.getRuntime();
        for (OverlayMetric metric : this.metrics) {
            switch (metric) {
                case FPS:
                    Object stats = this.frameStatsSource.invoke();
                    if (stats != null) {
                        lines.add("FPS " + stats);
                    }
                    break;
                case FRAME:
                    if (this.level != null) {
                        lines.add("Frame " + this.level + (target != null ? " / " + target : ""));
                    }
                    break;
                case MEMORY:
                    lines.add("Mem " + (runtime.totalMemory() - runtime.freeMemory()) / 1048576 + "/" + runtime.maxMemory() / 1048576 + " MB");
                    break;
                case BITRATE:
                    lines.add(linkRate == null ? "Bitrate --" : String.format(Locale.US, "Bitrate %.1f Mbps (V %.1f A %.1f)",
                            linkRate.totalMbps, linkRate.videoMbps, linkRate.audioMbps));
                    break;
                default:
                    break;
            }
        }
        return String.join("\n", lines);
    }
}
