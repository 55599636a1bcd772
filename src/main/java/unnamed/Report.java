/*
 * Pairs a long uid with a byte array and compares by uid plus array contents rather than by array
 * identity.
 */
package unnamed;

import java.util.Arrays;

public final class Report {
    public final long uid;
    public final byte[] bytes;

    public Report(final long uid, final byte[] bytes) {
        this.uid = uid;
        this.bytes = bytes;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof Report)) {
            return false;
        } else {
            final Report report = (Report) obj;

            if (this.uid != report.uid) {
                return false;
            } else if (Arrays.equals(this.bytes, report.bytes)) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public final int hashCode() {
        long uid = this.uid;
        uid = uid >>> 32;
        // Folds the high 32 bits of uid into the low ones before the cast, e.g. uid 0x100000002
        // gives 3, then mixes in the content hash of bytes.
        return (int) (this.uid ^ uid) * 31 + Arrays.hashCode(bytes);
    }

    @Override
    public final String toString() {
        return "Report(uid=" + this.uid + ", bytes=" + Arrays.toString(this.bytes) + ")";
    }
}
