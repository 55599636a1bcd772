/*
 * File-name prefixes of the app's log files besides LogFiles.PREFIX: the logcat capture files.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class LogPrefixes {
    public static final String CAPTURE = "OHU_Capture_";
    public static final List<String> extraPrefixes = Collections.singletonList(CAPTURE);
}
