/*
 * One reference clip of the onboarding video preflight: its name, the raw resource holding its
 * Annex B stream, its codec and its frame size (which the marker layout scales by).
 */
package unnamed

data class PreflightClip(
    val name: String,
    val resId: Int,
    val codec: VideoCodec2,
    val width: Int,
    val height: Int,
)

/** The onboarding runner's clip description of a bundled preflight clip. */
fun VideoPreflightClip.toPreflightClip(): PreflightClip = PreflightClip(clipId, rawResource, codec, width, height)
