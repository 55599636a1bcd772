/*
 * Periodically builds and sends playback statistics for each active media stream that asked for
 * reports. Each run snapshots the owner's stream table under its lock, keeps only active streams
 * that have a report interval, drops stale sample buckets, then samples the video or audio source
 * for each stream type. Counters and audio-queue readings accumulate in a per-type StatsBucket
 * until the interval has elapsed; a MediaStats message is then sent and the bucket restarts. The
 * runnable reposts itself on the owner's handler every 250 ms while any stream still reports and
 * the transport is not stopped.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;

import com.evtavan.openheadunit.aap.protocol.proto.Media;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class MediaStatsReporter implements Runnable {

    public final AapTransport owner;

    public MediaStatsReporter(AapTransport owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.stopped) {
            return;
        }
        if (this.owner.config.enabled) {
            StreamCache streamCache = this.owner.streams;
            LinkedHashMap derivedConfigs = new LinkedHashMap();
            // Copies the active streams while holding the cache lock, so the rest of the pass
            // works on a stable snapshot without keeping the lock.
            synchronized (streamCache) {
                for (Map.Entry e : (Set<Map.Entry>) streamCache.entries.entrySet()) {
                    if (((MediaSession2) e.getValue()).active) {
                        derivedConfigs.put(e.getKey(), e.getValue());
                    }
                }
            }

            LinkedHashMap collected = new LinkedHashMap();
            for (Map.Entry entry : (Set<Map.Entry>) derivedConfigs.entrySet()) {
                MediaSession2 config = (MediaSession2) entry.getValue();
                Long reportIntervalMs = config.derivedConfig.reportIntervalMs;
                if (reportIntervalMs != null) {
                    collected.put(entry.getKey(), entry.getValue());
                }
            }
            LinkedHashMap samples = collected;

            OrderedCache sampleCache = this.owner.sampleCache;
            Set keepKeys = samples.keySet();
            // Buckets for streams that stopped reporting are discarded, so a stream that comes
            // back starts a fresh window.
            sampleCache.buckets.keySet().retainAll(keepKeys);
            long now = SystemClock.elapsedRealtime();
            for (Map.Entry entry : (Set<Map.Entry>) samples.entrySet()) {
                int type = ((Number) entry.getKey()).intValue();
                MediaSession2 config = (MediaSession2) entry.getValue();
                GalPlaybackSample sample = null;
                // Types 4, 5 and 6 are sampled from the video source and type 2 from the audio
                // source; any other type gets no sample, and its bucket is removed below.
                if (type == 6 || type == 4 || type == 5) {
                    sample = this.owner.videoSource.sample(type);
                } else if (type == 2) {
                    sample = this.owner.audioSource.sample();
                }
                LinkedHashMap buckets = this.owner.sampleCache.buckets;
                Media.MediaStats stats = null;
                Long reportIntervalMs = config.derivedConfig.reportIntervalMs;
                if (!config.active || reportIntervalMs == null || sample == null) {
                    buckets.remove(Integer.valueOf(type));
                } else {
                    Long rendererSamples = sample.videoFrames;
                    Long audioUnderruns = sample.audioUnderruns;
                    Long audioOverflows = sample.audioOverflows;
                    StatsBucket bucket = null;
                    StatsBucket cached = (StatsBucket) buckets.get(type);
                    // A cached bucket is reused only while the stream generation, options and
                    // sample owner are unchanged and the clock has not gone back before the
                    // bucket's start; otherwise a new window begins at now.
                    if (cached != null && cached.generation == config.generation
                            && java.util.Objects.equals(cached.options, config.options)
                            && cached.sample.owner == sample.owner && now >= cached.startedAtMs) {
                        GalPlaybackSample last = cached.lastSample;
                        // A counter lower than in the previous sample means it was reset, so the
                        // window restarts instead of reporting a negative delta.
                        if (!OrderedCache.isBefore(last.audioOverflows, audioOverflows)
                                && !OrderedCache.isBefore(last.audioUnderruns, audioUnderruns)
                                && !OrderedCache.isBefore(last.videoFrames, rendererSamples)) {
                            bucket = cached;
                        }
                    }
                    if (bucket == null) {
                        bucket = new StatsBucket(config.generation, config.options, sample, now);
                        buckets.put(type, bucket);
                    }
                    TimeRange range = bucket.range;
                    GalPlaybackSample rangeBaseline = bucket.sample;

                    Long queueUs = sample.audioQueueUs;
                    if (queueUs != null) {
                        // Negative queue readings are treated as missing.
                        if (queueUs.longValue() < 0) {
                            queueUs = null;
                        }
                        if (queueUs != null) {
                            long queueValue = queueUs.longValue();
                            // range.start holds the running sum and range.end the count. The sign
                            // test flags overflow when both addends share a sign that the result
                            // lacks, for example a sum near Long.MAX_VALUE plus a positive
                            // reading.
                            long newSum = range.start + queueValue;
                            // Skip the sample if the running sum would overflow
                            Long sum = ((range.start ^ newSum) & (queueValue ^ newSum)) >= 0 ? newSum : null;
                            if (sum != null) {
                                long total = sum.longValue();
                                // Once the count reaches Long.MAX_VALUE, no further readings are
                                // added.
                                if (range.end != Long.MAX_VALUE) {
                                    range.start = total;
                                    range.end = range.end + 1;
                                    range.min = Math.min(range.min, queueValue);
                                    range.max = Math.max(range.max, queueValue);
                                }
                            }
                        }
                    }
                    bucket.lastSample = sample;
                    long elapsed = now - bucket.startedAtMs;
                    if (elapsed < reportIntervalMs) {
                        stats = null;
                    } else {
                        Media.MediaStats.Builder builder = Media.MediaStats.newBuilder();
                        // The window is split into seconds and nanoseconds; for example, 2500 ms
                        // becomes 2 s and 500000000 ns.
                        Media.MediaDuration duration = Media.MediaDuration.newBuilder().setSeconds(elapsed / 1000L).setNanos((int) ((elapsed % 1000L) * 1000000L)).build();
                        Media.MediaStats.Builder statsBuilder = builder.setObservationWindow(duration);

                        Long baseOverflows = rangeBaseline.audioOverflows;
                        // Each delta is reported only when both the baseline and the current
                        // counter exist and the counter has not decreased; for example, 7
                        // underruns against a baseline of 4 reports 3.
                        if (baseOverflows != null && audioOverflows != null && audioOverflows >= baseOverflows) {
                            statsBuilder.setAudioOverflowCount(audioOverflows - baseOverflows);
                        }
                        Long baseUnderruns = rangeBaseline.audioUnderruns;
                        if (baseUnderruns != null && audioUnderruns != null && audioUnderruns >= baseUnderruns) {
                            statsBuilder.setAudioUnderrunCount(audioUnderruns - baseUnderruns);
                        }
                        Long baseFrames = rangeBaseline.videoFrames;
                        if (baseFrames != null && rendererSamples != null && rendererSamples >= baseFrames) {
                            statsBuilder.setFrames(rendererSamples - baseFrames);
                        }

                        // The buffer distribution is omitted when no readings were added.
                        // Otherwise the average is sum divided by count, so readings of 8000,
                        // 10000 and 12000 give average 10000, minimum 8000, maximum 12000 and
                        // count 3.
                        Media.MediaDistribution distribution = range.end == 0L ? null : Media.MediaDistribution.newBuilder().setAverage(range.start / range.end).setMinimum(range.min).setMaximum(range.max).setCount(range.end).build();
                        if (distribution != null) {
                            statsBuilder.setEstimatedAudioBufferUs(distribution);
                        }

                        // Start a fresh observation window after each report
                        buckets.put(type, new StatsBucket(config.generation, config.options, sample, now));
                        stats = statsBuilder.build();
                    }
                }
                // Sends only if the transport is still running and the stream table still maps
                // this type to the same session object, so a stream reconfigured during the pass
                // gets no stale report.
                if (stats != null && !this.owner.stopped && this.owner.streams.getEntry(type) == config) {
                    AapMessage2 message = new AapMessage2(type, 32787, stats);
                    AapTransport transport = this.owner;
                    byte[] marshaledData = message.data;
                    // A failed send ends the pass without rescheduling, which stops the reporting
                    // loop.
                    if (transport.send(message.size, marshaledData) == SendResult.FAILED) {
                        return;
                    }
                }
            }
            // An empty set of reporting streams, a stopped transport or a missing handler also
            // ends the loop.
            if (!this.owner.stopped && !samples.isEmpty()) {
                Handler handler = this.owner.handler;
                if (handler != null) {
                    handler.postDelayed(this, 250L);
                }
            }
        }
    }
}
