/*
 * Told by the onboarding preflight before each clip is decoded, so the screen can show progress.
 */
package unnamed

fun interface VideoPreflightListener {
    fun onClipStarted(progress: ClipProgress)
}
