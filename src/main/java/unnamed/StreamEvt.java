/*
 * The fragment anomalies that the AAP reader counts per channel: a run cut off by a new first
 * fragment, a continuation with no run, and a change of the declared message size. AapReader
 * keeps its log-rate arrays by ordinal, sized from entries.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum StreamEvt {
    TRUNCATED_RUN,
    ORPHANED_FRAGMENT,
    DELTA_CHANGED;

    public static final List<StreamEvt> entries = Collections.unmodifiableList(Arrays.asList(values()));
}
