/*
 * Root certificates bundled as raw resources, for a trust manager that trusts only them. The app
 * ships no such resources, so RAW_RESOURCE_IDS lists none.
 */
package unnamed;

import java.util.List;

public final class BundledRoots {
    public static final int[] RAW_RESOURCE_IDS = {};
    public final List certificates;

    public BundledRoots(List certificates) {
        this.certificates = certificates;
    }
}
