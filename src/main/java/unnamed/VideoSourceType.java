/*
 * The five ways projection video can be produced, plus a shared static ZbtChannelFactory.
 */
package unnamed;

/** How the projection video is produced. */
public enum VideoSourceType {

    ANDROID_DISPLAY,

    NETWORK,

    MS912X,

    USB_DISPLAY,

    RTP_PUSH;

    public static final ZbtChannelFactory FACTORY =
            new ZbtChannelFactory(4);
}
