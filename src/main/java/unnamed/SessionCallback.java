package unnamed;

/**
 * Callbacks through which a session delivers its events, channel replies and media data.
 */
public interface SessionCallback {
    void onSessionEvent(SessionEvent sessionEvent);

    void onChannelData(ChannelReply reply);

    void onMediaData(MediaData mediaData);
}
