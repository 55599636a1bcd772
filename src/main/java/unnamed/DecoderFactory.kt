/*
 * Makes and retires the decoders a preflight run tests with: splits a clip into the samples fed
 * one by one, creates a decoder drawing into the given surface, and releases it, answering false
 * while the decoder is still retiring.
 */
package unnamed

import android.view.Surface
import com.evtavan.openheadunit.decoder.video.VideoDecoder

interface DecoderFactory {
    fun samplesOf(bytes: ByteArray, clip: PreflightClip): List<SampleRange>

    fun create(output: Surface, clip: PreflightClip): VideoDecoder

    fun release(decoder: VideoDecoder): Boolean
}

/** One sample (access unit) of a clip: where it starts in the clip bytes and how long it is. */
data class SampleRange(val offset: Int, val length: Int)
