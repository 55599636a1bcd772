/*
 * Outcome of decoding one preflight clip on one backend: how many samples were fed, how many
 * frames the decoder rendered and the view drew, the markers read from captured frames, how many
 * captures could not be read, and the failure (null when the clip passed) with its detail.
 */
package unnamed

data class ClipResult(
    val clip: PreflightClip,
    val fed: Int,
    val rendered: Long,
    val drawn: Long,
    val markers: List<Int>,
    val bad: Int,
    val failure: DecoderState?,
    val detail: String?,
) {
    /**
     * The settings preflight's form (decodeClip): a bundled clip, the units fed, the frames the
     * decoder rendered and the view drew, the markers read, the unreadable captures and the state
     * HeadUnitUtils2.classifyFrames gave, where NONE means the clip passed.
     */
    constructor(
        clip: VideoPreflightClip,
        decodedFrames: Int,
        firstFrameMs: Long,
        reportedStartupMs: Long,
        frames: List<Int>,
        colorSamples: Int,
        state: DecoderState,
        diagnostics: String?,
    ) : this(
        clip.toPreflightClip(), decodedFrames, firstFrameMs, reportedStartupMs, frames, colorSamples,
        state.takeIf { it != DecoderState.NONE }, diagnostics,
    )

    fun passed(): Boolean = failure == null
}
