/*
 * Immutable value describing a service start: an action string plus two maps of extras, with value
 * equality, hashing and a readable toString. The second constructor substitutes empty maps for
 * arguments marked as omitted in a bitmask.
 */
package unnamed;

import kotlin.collections.MapsKt;
import java.util.Map;

public final class StartServiceRequest implements AutomationCommand {
    public final String action;
    public final Map flagExtras;
    public final Map stringExtras;

    public StartServiceRequest(String action, Map stringExtras, Map flagExtras) {
        // getClass() dereferences each map, so a null map fails here with NullPointerException;
        // action is not checked.
        stringExtras.getClass();
        flagExtras.getClass();
        this.action = action;
        this.stringExtras = stringExtras;
        this.flagExtras = flagExtras;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StartServiceRequest)) {
            return false;
        }
        StartServiceRequest start = (StartServiceRequest) other;
        if (!java.util.Objects.equals(action, start.action)) {
            return false;
        }
        if (!java.util.Objects.equals(stringExtras, start.stringExtras)) {
            return false;
        }
        return java.util.Objects.equals(flagExtras, start.flagExtras);
    }

    @Override
    public final int hashCode() {
        // Combines the hashes as ((action * 31) + stringExtras) * 31 + flagExtras, using the same
        // fields that equals compares.
        return this.flagExtras.hashCode() + ((this.stringExtras.hashCode() + (this.action.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "StartService(action=" + this.action + ", stringExtras=" + this.stringExtras + ", flagExtras=" + this.flagExtras + ")";
    }

    /**
     * Bit 2 of i replaces stringExtras and bit 4 replaces flagExtras with EmptyMap.INSTANCE; for
     * example i = 6 ignores both maps passed in.
     */
    public StartServiceRequest(String str, Map map, Map map2, int i) {
        this(str, (i & 2) != 0 ? MapsKt.emptyMap() : map, (i & 4) != 0 ? MapsKt.emptyMap() : map2);
    }
}
