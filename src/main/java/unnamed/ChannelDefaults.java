/*
 * Reads the default channel buffer size once at class initialization through
 * HeadUnitUtils2.getSystemLong with 64 and the range 1 to 2147483646.
 */
package unnamed;

/** Holds the default channel buffer size read from a system property. */
public final class ChannelDefaults {

    public static final ChannelDefaults instance = new ChannelDefaults();

    public static final int defaultBufferSize = (int) HeadUnitUtils2.getSystemLong("kotlinx.coroutines.channels.defaultBuffer", 64L, 1L, 2147483646L);

}
