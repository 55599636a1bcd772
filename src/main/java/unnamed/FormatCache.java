/*
 * The last stream format applied to each audio channel, shared by a session's audio loops; callers
 * compare and store under its monitor.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class FormatCache {
    public final Map<Integer, StreamFormat> byChannel = new HashMap<>();
}
