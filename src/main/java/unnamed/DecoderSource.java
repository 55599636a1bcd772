/*
 * Where the projection's video decoder comes from (Settings > Video decoder): the device's
 * MediaCodec, or the FFmpeg software decoder bundled with the app. key is the stored value.
 */
package unnamed;

public enum DecoderSource {
    SYSTEM_MEDIACODEC("mediacodec"),
    BUNDLED_FFMPEG("ffmpeg");

    public final String key;

    DecoderSource(String key) {
        this.key = key;
    }

    public static DecoderSource fromKey(String key) {
        return BUNDLED_FFMPEG.key.equals(key) ? BUNDLED_FFMPEG : SYSTEM_MEDIACODEC;
    }
}
