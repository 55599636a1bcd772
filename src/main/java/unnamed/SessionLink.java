/*
 * What carries a running session, as UsbDeviceUtils.readSessionLink finds it: USB, the car's
 * Wi-Fi, a Wi-Fi Direct group or something else, with the Wi-Fi frequency in MHz (0 when none
 * applies). HandshakeSuspend keeps it beside the session's stream source.
 */
package unnamed;

public final class SessionLink {
    public final LinkKind kind;
    public final int frequency;

    public SessionLink(LinkKind kind) {
        this(kind, 0);
    }

    public SessionLink(LinkKind kind, int frequency) {
        this.kind = kind;
        this.frequency = frequency;
    }

    /** USB wins over the network flags; a local address on the Wi-Fi network wins over a p2p interface. */
    public static SessionLink create(boolean usb, int frequency, boolean onWifi, boolean p2p) {
        LinkKind kind = usb ? LinkKind.USB : onWifi ? LinkKind.WIFI : p2p ? LinkKind.WIFI_DIRECT : LinkKind.OTHER;
        return new SessionLink(kind, frequency);
    }

    @Override
    public String toString() {
        return "SessionLink(" + kind + ", " + frequency + " MHz)";
    }
}
