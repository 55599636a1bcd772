/*
 * An immutable value carrying a transport object, a width, a height and a format revision.
 * Equality and hashing cover all four fields.
 */
package unnamed;

public final class MarginUpdate {
    public final Object transport;
    public final int width;
    public final int height;
    /**
     * Because the revision takes part in equality, two updates with the same size but different
     * revisions count as different.
     */
    public final long formatRevision;

    public MarginUpdate(Object transport, int width, int height, long formatRevision) {
        this.transport = transport;
        this.width = width;
        this.height = height;
        this.formatRevision = formatRevision;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof MarginUpdate) {
            MarginUpdate command = (MarginUpdate) obj;
            // Requires a non-null transport, since equals is called on it directly. hashCode has
            // the same requirement.
            return this.transport.equals(command.transport) && this.width == command.width && this.height == command.height && this.formatRevision == command.formatRevision;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int result = this.transport.hashCode();
        int result2 = result * 31 + this.width;
        // Long.hashCode folds the high and low 32 bits of the revision into an int before the
        // final add.
        return (((result2 * 31) + this.height) * 31) + Long.hashCode(this.formatRevision);
    }

    @Override
    public final String toString() {
        // Unlike equals and hashCode, String.valueOf prints a null transport without throwing.
        String transport = String.valueOf(this.transport);
        int i = this.width;
        int i2 = this.height;
        long j = this.formatRevision;
        StringBuilder sb = new StringBuilder();
        sb.append("MarginUpdate(transport=" + transport + ", width=" + i + ", height=" + i2);
        sb.append(", formatRevision=");
        sb.append(j);
        sb.append(')');
        return sb.toString();
    }
}
