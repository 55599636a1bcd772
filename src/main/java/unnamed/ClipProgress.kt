/*
 * Progress of a preflight run as its listener sees it: the backend and clip about to be decoded,
 * the clip's index and the number of clips on that backend.
 */
package unnamed

data class ClipProgress(val backend: RendererType, val clip: PreflightClip, val index: Int, val total: Int)
