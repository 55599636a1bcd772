/*
 * Immutable five-part version value whose ordering, equality and hashing all use the same fields:
 * major, minor, patch, pre-release stage and pre-release number. Ordering walks those fields in
 * that order, and the first unequal pair decides.
 */
package unnamed;

public final class AppVersion implements Comparable {
    public final int major;
    public final int minor;

    public final int patch;
    public final int preReleaseNumber;
    public final int preReleaseStage;

    public AppVersion(int major, int minor, int patch, int preReleaseStage, int preReleaseNumber) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.preReleaseStage = preReleaseStage;
        this.preReleaseNumber = preReleaseNumber;
    }

    /**
     * Compares lexicographically. For example, 1.2.9 against 1.3.0 stops at minor and returns
     * Integer.compare(2, 3), so stage and number matter only when major, minor and patch all match.
     * The last field is compared without an inequality check, so fully equal versions return
     * compareInts of two equal numbers.
     */
    public final int compareVersion(AppVersion other) {
        AppVersion other2 = other;
        int i = 0;
        int i2;
        if ((i2 = this.major) != (i = other2.major)) {
            return Integer.compare(i2, i);
        } else if ((i2 = this.minor) != (i = other2.minor)) {
            return Integer.compare(i2, i);
        } else if ((i2 = this.patch) != (i = other2.patch)) {
            return Integer.compare(i2, i);
        } else if ((i2 = this.preReleaseStage) != (i = other2.preReleaseStage)) {
            return Integer.compare(i2, i);
        } else {
            return Integer.compare(this.preReleaseNumber, other2.preReleaseNumber);
        }
    }

    @Override
    public final int compareTo(Object obj) {
        // A non-AppVersion argument fails the cast with ClassCastException, and null gives
        // NullPointerException inside compareVersion.
        return compareVersion((AppVersion) obj);
    }

    @Override
    public final boolean equals(Object obj) {
        boolean ret_val = true;
        if (this != obj) {
            AppVersion releaseVersion = obj instanceof AppVersion ? (AppVersion) obj : null;
            if (releaseVersion == null) {
                return false;
            } else if (this.major != releaseVersion.major) {
                return false;
            } else if (this.minor != releaseVersion.minor) {
                return false;
            } else if (this.patch != releaseVersion.patch) {
                return false;
            } else if (this.preReleaseStage != releaseVersion.preReleaseStage) {
                return false;
            } else {
                if (this.preReleaseNumber != releaseVersion.preReleaseNumber) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return ret_val;
    }

    @Override
    public final int hashCode() {
        // Builds a base-31 polynomial over the same fields equals checks, so equal versions hash
        // alike. For 1.0.0 with stage 0 and number 0 it gives 31^4 = 923521, and large values wrap
        // in int arithmetic.
        return (((((((this.major * 31) + this.minor) * 31) + this.patch) * 31) + this.preReleaseStage) * 31) + this.preReleaseNumber;
    }

    @Override
    public final String toString() {
        return new StringBuilder().append("AppVersion(major=").append(this.major).append(", minor=").append(this.minor).append(", patch=").append(this.patch).append(", preReleaseStage=").append(this.preReleaseStage).append(", preReleaseNumber=").append(this.preReleaseNumber).append(')').toString();
    }
}
