/*
 * Singleton options key whose equals and hashCode use only fixed values, so all DefaultOptionsKey
 * objects behave alike.
 */
package unnamed;

import java.util.Arrays;

public final class DefaultOptionsKey implements OptionsKey {
    public static final DefaultOptionsKey INSTANCE;

    static {
        DefaultOptionsKey localDefaultOptions = new DefaultOptionsKey();
        INSTANCE = localDefaultOptions;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof DefaultOptionsKey)) {
            return false;
        }
        // Another DefaultOptionsKey counts as equal whenever ServiceContainer.areEqual holds for
        // two nulls, which all five comparisons depend on.
        return java.util.Objects.equals(null, null) && java.util.Objects.equals(null, null) && java.util.Objects.equals(null, null) && java.util.Objects.equals(null, null) && java.util.Objects.equals(null, null);
    }

    @Override
    public final int hashCode() {
        Object[] arr = {Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null};
        // The hash comes from a constant array, so it is the same for every instance and every
        // call.
        return Arrays.hashCode(arr);
    }
}
