/*
 * Holds two fixed, shared lookups for the protocol: its accepted request paths and its command
 * names.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import java.util.List;
import java.util.Set;

public abstract class ProtocolConstants {

    public static final List<String> allowedPaths = CollectionsKt.listOf(new String[]{"/info", "/pair-setup", "/pair-verify", "/auth-setup"});

    public static final Set<String> knownCommands = CollectionUtils3.setOf(
            new String[]{"SETUP", "RECORD", "TEARDOWN"}
    );
}
