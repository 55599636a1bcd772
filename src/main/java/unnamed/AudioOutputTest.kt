/*
 * Plays a test signal on one audio output and reports how it went, for the onboarding audio
 * step's test tone: the samples are fed in 960-sample writes (4 s at most), the output is given
 * 1.2 s to play out, and AudioTrack's underrun count is read as the skipped count. The sink is
 * always closed. playViaAudioTrack is the AudioTrack path, used directly or as AAudio's fallback.
 */
package unnamed

import android.os.SystemClock
import kotlin.math.min

fun playViaAaudio(sink: AudioSink, backend: AudioBackend, samples: ShortArray, fallbackReason: String?): AudioOutputResult {
    try {
        sink.start()
        val deadline = SystemClock.elapsedRealtime() + 4000L
        var offset = 0
        while (offset < samples.size && SystemClock.elapsedRealtime() < deadline) {
            val written = sink.write(samples, offset, min(960, samples.size - offset))
            check(written >= 0) { "the output rejected audio (code $written)" }
            if (written == 0) Thread.sleep(5L) else offset += written
        }
        check(offset >= samples.size) { "the output stopped accepting audio" }
        Thread.sleep(1200L)
        val underruns = (sink as? AudioTrackSink)?.track?.underrunCount ?: 0
        AppLog.info("AudioOutputTester: backend=$backend underruns=$underruns fallback=${fallbackReason != null}")
        return AudioOutputResult(backend, underruns, fallbackReason)
    } finally {
        try {
            sink.close()
        } catch (e: Throwable) {
        }
    }
}

/** The tone is 48 kHz stereo, as the AAudio stream plays it. */
fun playViaAudioTrack(settings: AppSettings, samples: ShortArray, fallbackReason: String?): AudioOutputResult {
    if (fallbackReason != null) AppLog.warn("AudioOutputTester: AAudio failed, using AudioTrack: $fallbackReason")
    return playViaAaudio(AudioTrackSink(48000, 2), AudioBackend.AUDIOTRACK, samples, fallbackReason)
}
