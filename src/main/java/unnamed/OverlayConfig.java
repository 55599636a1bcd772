/*
 * Immutable value holding which overlay fields are enabled, which side they sit on and their
 * order, with equality and hashing over all three parts.
 */
package unnamed;

import java.util.List;
import java.util.Objects;
import java.util.Set;

public final class OverlayConfig {
    public final Set fields;
    public final boolean onRight;
    public final List order;

    public OverlayConfig(Set enabledFields, boolean onRight, List fieldOrder) {
        Objects.requireNonNull(fieldOrder);
        this.fields = enabledFields;
        this.onRight = onRight;
        this.order = fieldOrder;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof OverlayConfig) {
                OverlayConfig that = (OverlayConfig) other;
                // The order lists are compared through Intrinsics.areEqual, while fields uses Set.equals.
                if (this.fields.equals(that.fields) && this.onRight == that.onRight && kotlin.jvm.internal.Intrinsics.areEqual(this.order, that.order)) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the three parts with multiplier 31. The boolean contributes 1231 or 1237, the
        // same values Boolean.hashCode uses, so equal configs hash equally.
        int result2 = this.fields.hashCode() * 31;
        boolean z = this.onRight;
        int i = z ? 1231 : 1237;
        return ((result2 + i) * 31) + this.order.hashCode();
    }

    @Override
    public String toString() {
        return "OverlayConfig(fields=" + this.fields + ", onRight=" + this.onRight + ", order=" + this.order + ")";
    }
}
