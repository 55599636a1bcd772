/*
 * The audio formats the head unit plays from the phone: 16-bit PCM at 16 kHz mono (guidance,
 * system sounds) and at 48 kHz mono or stereo (media). A setup or start that names any other
 * advertised audio configuration is rejected.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.Media;

public final class CodecSets {
    private CodecSets() {
    }

    public static boolean supported(Media.AudioConfiguration config) {
        if (config == null || config.getNumberOfBits() != 16) {
            return false;
        }
        int rate = config.getSampleRate();
        int channels = config.getNumberOfChannels();
        return (rate == 16000 && channels == 1) || (rate == 48000 && (channels == 1 || channels == 2));
    }
}
