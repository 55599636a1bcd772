/*
 * Holds fixed audio formats that are built once at class load and looked up by integer key.
 */
package unnamed;

import android.util.SparseArray;

import com.evtavan.openheadunit.aap.protocol.proto.Media;

public abstract class AudioConfigs {
    /**
     * Key 6 maps to 48000 Hz, 16-bit stereo, while keys 4 and 5 map to separate but identical
     * 16000 Hz, 16-bit mono configurations. Capacity 3 matches the number of entries added.
     */
    public static final SparseArray audioConfigs = new SparseArray(3);

    static {
        Media.AudioConfiguration.Builder builder = Media.AudioConfiguration.newBuilder();
        builder.setSampleRate(48000);
        builder.setNumberOfBits(16);
        builder.setNumberOfChannels(2);
        audioConfigs.put(6, builder.build());

        Media.AudioConfiguration.Builder secondaryAudioConfigBuiler = Media.AudioConfiguration.newBuilder();
        secondaryAudioConfigBuiler.setSampleRate(16000);
        secondaryAudioConfigBuiler.setNumberOfBits(16);
        secondaryAudioConfigBuiler.setNumberOfChannels(1);
        audioConfigs.put(4, secondaryAudioConfigBuiler.build());

        Media.AudioConfiguration.Builder monoConfigBuilder = Media.AudioConfiguration.newBuilder();
        monoConfigBuilder.setSampleRate(16000);
        monoConfigBuilder.setNumberOfBits(16);
        monoConfigBuilder.setNumberOfChannels(1);
        audioConfigs.put(5, monoConfigBuilder.build());
    }

    public static Media.AudioConfiguration getAudioConfiguration(int channelId) {
        Media.AudioConfiguration audioConfiguration = (Media.AudioConfiguration)audioConfigs.get(channelId);
        // Any key other than 4, 5 or 6 throws NullPointerException instead of returning null; for
        // example, getAudioConfiguration(3) throws.
        if (audioConfiguration == null) {
            throw new NullPointerException();
        }

        return audioConfiguration;
    }
}
