/*
 * Immutable key pairing an owner object with a revision number, equal only when both match.
 */
package unnamed;

public final class ActivityKey {
    public final Object owner;
    public final long revision;

    public ActivityKey(Object owner, long revision) {
        this.owner = owner;
        this.revision = revision;
    }

    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ActivityKey)) return false;
        ActivityKey activityKey = (ActivityKey) obj;
        // The owner must be non-null, since equals and hashCode call its methods directly.
        return this.owner.equals(activityKey.owner) && this.revision == activityKey.revision;
    }

    public final int hashCode() {
        long rev = this.revision;
        // The revision is folded into an int as Long.hashCode does, then added to 31 times the
        // owner's hash.
        return ((int) ((rev >>> 32) ^ rev)) + (this.owner.hashCode() * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Activity(owner=");
        sb.append(this.owner);
        sb.append(", revision=");
        return KeyLogUtils.appendLongChar(sb, this.revision, ')');
    }
}
