/*
 * Process-wide values shared by the protocol code: the ACC-off cache (the last ACC-off action that
 * stopped the service and the time that record was cleared by a screen-on), and Kotlin's listOf of
 * one element for the Java callers, WPP framing, release version parsing and Bluetooth address
 * normalizing.
 */
package unnamed;

public final class CarProtocolUtils {
    public static volatile String cachedString;
    public static volatile long cachedLong;

    private CarProtocolUtils() {
    }

    /** An immutable list of the one element, as Kotlin's listOf(element) gives. */
    public static java.util.List singletonListOf(Object element) {
        return java.util.Collections.singletonList(element);
    }

    /** A WPP frame: the payload's length and the message type (2 bytes each, big-endian), then the payload. */
    public static byte[] wrapWppMessage(int type, byte[] payload) {
        return java.nio.ByteBuffer.allocate(4 + payload.length).putShort((short) payload.length).putShort((short) type)
                .put(payload).array();
    }

    public static int readWppPayloadLength(byte[] header) {
        return ((header[0] & 0xFF) << 8) | (header[1] & 0xFF);
    }

    public static int readWppMessageType(byte[] header) {
        return ((header[2] & 0xFF) << 8) | (header[3] & 0xFF);
    }

    /**
     * A Bluetooth address in the platform's form, "AA:BB:CC:DD:EE:FF": twelve hex digits, bare
     * (as vendor reports and padded numbers give them) or split by ':' or '-'. Null for anything
     * else.
     */
    public static String normalizeBluetoothAddress(String address) {
        if (address == null) {
            return null;
        }
        String hex = address.trim().replace(":", "").replace("-", "");
        if (hex.length() != 12 || !hex.matches("[0-9A-Fa-f]{12}")) {
            return null;
        }
        StringBuilder out = new StringBuilder(17);
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) out.append(':');
            out.append(hex, i, i + 2);
        }
        return out.toString().toUpperCase(java.util.Locale.ROOT);
    }

    private static final java.util.regex.Pattern VERSION = java.util.regex.Pattern.compile(
            "v?(\\d+)\\.(\\d+)(?:\\.(\\d+))?(?:-(alpha|beta|rc)\\.?(\\d*))?(?:[-+].*)?", java.util.regex.Pattern.CASE_INSENSITIVE);

    /**
     * Parses a release version such as "4.2.0", "v4.3.0" or "4.2.0-beta2-welt.1": major, minor,
     * optional patch, an optional alpha/beta/rc stage with its number, and any build suffix after
     * that, which is not compared. A release ranks above its pre-releases (stage 3 against alpha 0,
     * beta 1, rc 2). Null when the text is not a version.
     */
    public static AppVersion parseVersionString(String text) {
        java.util.regex.Matcher m = VERSION.matcher(text.trim());
        if (!m.matches()) {
            return null;
        }
        try {
            String stage = m.group(4);
            int stageRank = stage == null ? 3 : java.util.Arrays.asList("alpha", "beta", "rc").indexOf(stage.toLowerCase(java.util.Locale.ROOT));
            int number = m.group(5) == null || m.group(5).isEmpty() ? 0 : Integer.parseInt(m.group(5));
            return new AppVersion(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                    m.group(3) == null ? 0 : Integer.parseInt(m.group(3)), stageRank, number);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
