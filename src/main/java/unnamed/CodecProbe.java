/*
 * Tries audio input formats and keeps the last valid one in the volatile current field.
 */
package unnamed;

public final class CodecProbe {
    public volatile AudioInputFormat current;
    public boolean disabled;

    public CodecProbe(int sampleRate, int channelMask) {
    }

    public final boolean tryProbe(int sampleRate, int channelMask, Integer encoding) {
        // A null encoding falls back to 2.
        AudioInputFormat audioInputFormat = new AudioInputFormat(sampleRate, channelMask, encoding != null ? encoding.intValue() : 2);
        if (!audioInputFormat.isValid()) {
            // Once any format turns out invalid, disabled stays true, so every later probe clears
            // current and returns false.
            this.disabled = true;
        }
        this.current = this.disabled ? null : audioInputFormat;
        return this.current != null;
    }
}
