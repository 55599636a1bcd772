/*
 * Lists the audio streams that the device's AudioManager serves, in type order: each of Android's
 * stream types 0 to 11 whose volume range the manager reports. AudioStreamTester names them and
 * plays its test tones on them.
 */
package unnamed

import android.media.AudioManager

object AudioStreams {
    private const val LAST_SYSTEM_STREAM = 11

    fun fromManager(audioManager: AudioManager): List<AudioStreamInfo> =
        (0..LAST_SYSTEM_STREAM).filter { type ->
            // A stream type the device lacks throws or reports no volume steps.
            try {
                audioManager.getStreamMaxVolume(type) > 0
            } catch (e: RuntimeException) {
                false
            }
        }.map { AudioStreamInfo(it, true, null) }
}
