/*
 * The projection screen's performance overlay: the metrics chosen in Settings > Performance overlay
 * ("performance-overlay-metrics", FPS by default) and its side, as an OverlayConfig, the suppliers
 * of the video's rendered frames and the transport's two channel counters, and the state that the
 * once-a-second sampler keeps between ticks. show() puts the label over the projection when the
 * overlay is on. Each tick a worker builds the text (BluetoothPairingTask kind 2, through
 * buildOverlayText and SensorSelection.formatLines) and posts it to the main handler, where
 * MessageTask kind 23 puts it on the label unless the overlay is muted.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtavan.openheadunit.aap.AapProjectionActivity;
import com.evtavan.openheadunit.main.PerformanceOverlaySettingsFragment;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;

public final class PerformanceMonitor {
    /** The chosen metrics, their side and their order, read once from the settings. */
    public final OverlayConfig config;
    public final Set<OverlayMetric> metrics;
    /** The video's rendered frames so far; the FPS line is their rate between two ticks. */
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
    /** The frame level last reported to the overlay. */
    public volatile Integer level;
    public volatile Integer targetId;
    public Object lastSample;
    public long lastSampleTime;
    public Object lastLinkSample;
    private long lastFrames = -1L;
    private long lastFramesAt;
    /**
     * The once-a-second sampler (MultiTaskRunnable2 kind 14's job): with BITRATE chosen, the rate
     * between the last two channel counter snapshots; a text build is handed to the worker unless
     * one is pending.
     */
    public final Runnable sampler = new Runnable() {
        @Override
        public void run() {
            LinkRate bitrate = null;
            if (metrics.contains(OverlayMetric.BITRATE)) {
                long now = SystemClock.elapsedRealtime();
                ProjectionResult sample = (ProjectionResult) bitrateSource.invoke();
                bitrate = SensorSelection.computeRates((ProjectionResult) lastSample, sample, now - lastSampleTime);
                lastSample = sample;
                lastSampleTime = now;
            }
            if (submitPending.compareAndSet(false, true)) {
                try {
                    executor.execute(new BluetoothPairingTask(PerformanceMonitor.this, targetId, ((Number) clock.invoke()).longValue(), bitrate));
                } catch (RejectedExecutionException e) {
                    submitPending.set(false);
                }
            }
            handler.postDelayed(this, 1000L);
        }
    };

    public PerformanceMonitor(AppSettings settings, Function0 frameStatsSource, Function0 bitrateSource, Function0 linkSource) {
        int mask = settings.getPreferences().getInt(PerformanceOverlaySettingsFragment.KEY_METRICS, OverlayMetric.FPS.bitMask);
        Set<OverlayMetric> chosen = EnumSet.noneOf(OverlayMetric.class);
        for (OverlayMetric metric : OverlayMetric.values()) {
            if ((mask & metric.bitMask) != 0) {
                chosen.add(metric);
            }
        }
        this.config = new OverlayConfig(chosen, settings.getPreferences().getInt(PerformanceOverlaySettingsFragment.KEY_SIDE, 0) == 1, SensorSelection.allTypes);
        this.metrics = chosen;
        this.frameStatsSource = frameStatsSource;
        this.bitrateSource = bitrateSource;
        this.linkSource = linkSource;
    }

    /** When the overlay is on, its label goes over the projection on the chosen side and the sampler starts; else null. */
    public static PerformanceMonitor show(AapProjectionActivity activity) {
        AppSettings settings = activity.getSettings();
        if (!settings.getPreferences().getBoolean(PerformanceOverlaySettingsFragment.KEY_ENABLED, false)) {
            return null;
        }
        // The bitrate reads the session transport's channel counters (ProjectionSupplier case 4's value).
        PerformanceMonitor monitor = new PerformanceMonitor(settings, () -> activity.getVideoDecoder().renderedFrames, () -> {
            AapTransport transport = activity.getSession().transport;
            return transport != null ? transport.channelStats.primaryStats : null;
        }, () -> null);
        TextView label = new TextView(activity);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(0x99000000);
        label.setPadding(12, 8, 12, 8);
        activity.addContentView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | (monitor.config.onRight ? Gravity.END : Gravity.START)));
        monitor.labelView = label;
        AppLog.info("PerformanceOverlay: " + SensorSelection.describeFilter(monitor.config.fields, monitor.config.onRight, monitor.config.order));
        monitor.handler.post(monitor.sampler);
        return monitor;
    }

    public void stop() {
        this.handler.removeCallbacks(this.sampler);
        this.executor.shutdown();
        this.labelView = null;
    }

    /** One line per chosen metric, in the config's order; a reading this unit does not give shows as "-". */
    public String buildOverlayText(Integer target, long timestamp, LinkRate linkRate) {
        TextView label = this.labelView;
        if (label == null) {
            return "";
        }
        Context context = label.getContext().getApplicationContext();
        long frames = ((Number) this.frameStatsSource.invoke()).longValue();
        Integer fps = this.lastFrames >= 0 && timestamp > this.lastFramesAt ? (int) ((frames - this.lastFrames) * 1000L / (timestamp - this.lastFramesAt)) : null;
        this.lastFrames = frames;
        this.lastFramesAt = timestamp;
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        Integer percent = null;
        Integer temperature = null;
        if (battery != null && battery.getIntExtra(BatteryManager.EXTRA_SCALE, 0) > 0) {
            percent = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            temperature = battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
        }
        Runtime runtime = Runtime.getRuntime();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo link = wifi != null ? wifi.getConnectionInfo() : null;
        ProbeSettings wifiLine = link != null && link.getNetworkId() != -1 ? new ProbeSettings(link.getRssi(), link.getLinkSpeed()) : null;
        return SensorSelection.formatLines(this.config.fields, fps, null, temperature, fps != null && fps > 0 ? 1000.0 / fps : null,
                percent, (runtime.totalMemory() - runtime.freeMemory()) / 1048576, wifiLine, linkRate, this.config.order);
    }
}
