/*
 * Equality key fixed to the NearbyClientImpl class with a null second component, so every ClassKey
 * equals every other one and all of them share one hash code.
 */
package unnamed;

import java.util.Arrays;

public final class ClassKey {
    public final Class type = NearbyClientImpl.class;

    public ClassKey(NearbyClientImpl context) {
    }

    @Override
    public final boolean equals(Object other) {
        if (other != null && (other instanceof ClassKey)) {
            ClassKey classKey = (ClassKey) other;
            if (java.util.Objects.equals(this.type, classKey.type) && java.util.Objects.equals(null, null)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the same two-element pair, type and null, that equals compares.
        return Arrays.hashCode(new Object[]{this.type, null});
    }
}
