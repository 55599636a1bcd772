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
    fun passed(): Boolean = failure == null
}
