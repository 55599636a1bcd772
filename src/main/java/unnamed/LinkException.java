/*
 * Link failures with fixed, reusable instances for the common kinds. An unacknowledged packet gets
 * its own instance naming the packet number.
 */
package unnamed;

public final class LinkException extends CloseInfo {
    public static final LinkException SYNC_TIMEOUT = new LinkException(0, false);
    public static final LinkException NO_MARKER = new LinkException(1, false);
    public static final LinkException NOT_IAP2 = new LinkException(2, false);
    public static final LinkException BUFFER_LIMIT = new LinkException(3, false);
    public static final LinkException PEER_RESET = new LinkException(4, false);

    public LinkException(int kind, boolean z) {
        // The message is chosen only by kind; the boolean argument plays no part in it.
        super(messageFor(kind));
    }

    public LinkException(int packet) {
        // For packet 7 the message reads "packet 7 never acknowledged".
        super("packet " + packet + " never acknowledged");
    }

    private static String messageFor(int kind) {
        switch (kind) {
            case 1:
                return "no iAP2 marker from the peer";
            case 2:
                return "peer does not speak iAP2";
            case 3:
                return "link buffer limit exceeded";
            case 4:
                return "peer reset the link";
            // Kind 0 and any unknown kind share the timeout message.
            default:
                return "link synchronisation timed out";
        }
    }
}
