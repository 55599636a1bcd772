/*
 * Restricts channel counts to the supported list.
 */
package unnamed;

import java.util.List;

public abstract class ChannelLimits {
    public static final List SUPPORTED_CHANNELS = ListFactory.listOf(new Integer[]{1, 2, 3});

    /**
     * Returns 1, 2 or 3 unchanged; anything else, such as 0 or 6, becomes 1.
     */
    public static int clampChannels(int requested) {
        if (SUPPORTED_CHANNELS.contains(requested)) {
            return requested;
        }
        return 1;
    }
}
