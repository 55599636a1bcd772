/*
 * Filename filter that accepts a file when its name starts with the configured prefix; the
 * directory argument plays no part in the decision.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Iterator;

public final class LogFileFilter implements FilenameFilter {

    public final String prefix;

    public LogFileFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public final boolean accept(File file, String filename) {
        if (filename.startsWith(this.prefix)) {
            return true;
        }
        // The "OHU_Log_" prefix also accepts files with any of the extra log prefixes.
        if (!this.prefix.equals("OHU_Log_")) {
            return false;
        }
        // Extra prefixes are tried in order: the first match accepts, and running out of prefixes
        // rejects. For example, with prefix OHU_Log_ and a name matching none of them, the result
        // is false.
        Iterator it = LogPrefixes.extraPrefixes.iterator();
        while (true) {
            if (!it.hasNext()) {
                return false;
            }
            if (filename.startsWith((String) it.next())) {
                return true;
            }
        }
    }
}
