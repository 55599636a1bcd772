/*
 * Value record of a recovery observation: device name, vendor and product ids, a bus guard, and a
 * target that can be replaced later.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class RecoveryObservation {
    public final String deviceName;
    public final int vendorId;
    public final int productId;
    public final RunOnceGuard bus;
    /**
     * Volatile, so other threads see a reassignment. Because target is part of equals and
     * hashCode, reassigning it changes both results.
     */
    public volatile RecoveryTarget target;

    public RecoveryObservation(String deviceName, int vendorId, int productId, RunOnceGuard bus,
                               RecoveryTarget target) {
        this.deviceName = deviceName;
        this.vendorId = vendorId;
        this.productId = productId;
        this.bus = bus;
        this.target = target;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RecoveryObservation)) {
            return false;
        }
        RecoveryObservation observation = (RecoveryObservation) other;
        return Intrinsics.areEqual(this.deviceName, observation.deviceName) && this.vendorId == observation.vendorId && this.productId == observation.productId && Intrinsics.areEqual(this.bus, observation.bus) && Intrinsics.areEqual(this.target, observation.target);
    }

    @Override
    public final int hashCode() {
        // deviceName and bus are dereferenced here, so both must be non-null; only target may be
        // null.
        int result = ((this.deviceName.hashCode() * 31 + this.vendorId) * 31 + this.productId) * 31;
        RecoveryTarget target = this.target;
        return (this.bus.hashCode() + result) * 31 + (target == null ? 0 : target.hashCode());
    }

    @Override
    public final String toString() {
        return "RecoveryObservation(deviceName=" + this.deviceName + ", vendorId=" + this.vendorId + ", productId=" + this.productId + ", bus=" + this.bus + ", target=" + this.target + ")";
    }
}
