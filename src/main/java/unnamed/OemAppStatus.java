/*
 * Holds an immutable snapshot of one OemAppTarget's state: the installed package, install, enabled
 * and running flags, and the daemons detected. Two snapshots are equal when all six fields match.
 */
package unnamed;

import java.util.List;

public final class OemAppStatus {
    public final List detectedDaemons;
    public final String installedPackage;
    public final boolean isEnabled;
    public final boolean isInstalled;
    public final boolean isRunning;
    public final OemAppTarget target;

    public OemAppStatus(OemAppTarget target, String installedPackage, boolean isInstalled, boolean isEnabled, boolean isRunning, List detectedDaemons) {
        // These calls make construction throw at once on a null target or daemon list.
        // installedPackage alone may be null.
        target.getClass();
        detectedDaemons.getClass();
        this.target = target;
        this.installedPackage = installedPackage;
        this.isInstalled = isInstalled;
        this.isEnabled = isEnabled;
        this.isRunning = isRunning;
        this.detectedDaemons = detectedDaemons;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OemAppStatus)) {
            return false;
        }
        OemAppStatus oemAppStatus = (OemAppStatus) obj;
        return java.util.Objects.equals(this.target, oemAppStatus.target) && java.util.Objects.equals(this.installedPackage, oemAppStatus.installedPackage) && this.isInstalled == oemAppStatus.isInstalled && this.isEnabled == oemAppStatus.isEnabled && this.isRunning == oemAppStatus.isRunning && java.util.Objects.equals(this.detectedDaemons, oemAppStatus.detectedDaemons);
    }

    public final int hashCode() {
        int hashCode = this.target.hashCode() * 31;
        String str = this.installedPackage;
        // The fields are chained with a multiplier of 31 in declaration order. A null package
        // contributes 0, and each flag contributes 1231 when true and 1237 when false, so objects
        // equal under equals share a hash.
        return this.detectedDaemons.hashCode() + ((((((((hashCode + (str == null ? 0 : str.hashCode())) * 31) + (this.isInstalled ? 1231 : 1237)) * 31) + (this.isEnabled ? 1231 : 1237)) * 31) + (this.isRunning ? 1231 : 1237)) * 31);
    }

    public final String toString() {
        return "OemAppStatus(target=" + this.target + ", installedPackage=" + this.installedPackage + ", isInstalled=" + this.isInstalled + ", isEnabled=" + this.isEnabled + ", isRunning=" + this.isRunning + ", detectedDaemons=" + this.detectedDaemons + ")";
    }
}
