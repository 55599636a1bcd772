/*
 * Keeps one looping AudioTrack of silence playing; start builds it on the first successful call
 * and reports whether a track is running.
 */
package unnamed;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

public final class SilentTrackPlayer {
    public AudioTrack track;

    public final boolean start() {
        // Repeat calls return true without building a second track.
        if (track != null) {
            return true;
        }
        AudioTrack newTrack = null;
        try {
            // Static 8 kHz 16-bit mono buffer of silence that loops forever
            newTrack = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder().setUsage(13).setContentType(4).build())
                    .setAudioFormat(new AudioFormat.Builder().setEncoding(2).setSampleRate(8000).setChannelMask(4)
                    .build()).setTransferMode(0).setBufferSizeInBytes(1600).build();
            // A static track is filled before play; writing fewer than 1600 bytes aborts the
            // start.
            int written = newTrack.write(new byte[1600], 0, 1600);
            if (written != 1600) {
                throw new IllegalStateException("short write " + written);
            }
            // 800 frames of 2 bytes cover all 1600 bytes, and loop count -1 repeats without end.
            int loopResult = newTrack.setLoopPoints(0, 800, -1);
            if (loopResult != 0) {
                throw new IllegalStateException("loop points " + loopResult);
            }
            newTrack.play();
            // The field is set only after play succeeds, so a failed start leaves it null and a
            // later call tries again.
            track = newTrack;
            return true;
        } catch (Exception e) {
            KeyLogUtils.logWarningException(e, new StringBuilder("KeyLearnSilentTrack: could not start: "));
            // The partly built track is released so its native resources are freed; errors from
            // release are ignored.
            if (newTrack != null) {
                try {
                    newTrack.release();
                } catch (Exception ignored) {
                }
            }
            return false;
        }
    }
}
