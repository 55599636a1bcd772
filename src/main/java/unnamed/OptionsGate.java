/*
 * Tells per media channel whether the phone may send media options (stats, timing, A/V sync) for
 * its streams: video channels (2 and 14) and audio channels (4 to 6) each have their own switch,
 * set from the protocol version agreed for the session. Options on a channel without support are
 * dropped by the StreamCache and the media channel handler.
 */
package unnamed;

public final class OptionsGate {
    public static final Channel NONE = new Channel(false);
    public final Channel audio;
    public final Channel video;

    public OptionsGate(boolean audio, boolean video) {
        this.audio = new Channel(audio);
        this.video = new Channel(video);
    }

    public Channel forChannel(int channel) {
        if (channel == 2 || channel == 14) {
            return this.video;
        }
        return channel >= 4 && channel <= 6 ? this.audio : NONE;
    }

    /** The options switch of one channel. */
    public static final class Channel {
        public final boolean supportsOptions;

        public Channel(boolean supportsOptions) {
            this.supportsOptions = supportsOptions;
        }
    }
}
