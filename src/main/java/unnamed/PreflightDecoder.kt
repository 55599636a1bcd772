/*
 * The one decoder the settings video preflight may hold at a time (VideoPreflightRunner.cachedInstance).
 * ready turns true once its clip is done and its release was asked for; a new clip may replace it
 * only then, and only when the decoder is no longer retiring.
 */
package unnamed

import com.evtavan.openheadunit.decoder.video.VideoDecoder

class PreflightDecoder(val decoder: VideoDecoder) {
    @Volatile
    var ready = false
}
