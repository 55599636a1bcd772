/*
 * Value that holds one int payload offset; equality, hashing and text all depend on that number
 * alone.
 */
package unnamed;

public final class BeginAssembly extends UiCompat {
    public final int payloadOffset;

    public BeginAssembly(int i) {
        this.payloadOffset = i;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BeginAssembly)) {
            return false;
        }
        return this.payloadOffset == ((BeginAssembly) other).payloadOffset;
    }

    @Override
    public final int hashCode() {
        // The offset itself is the hash, so equal offsets always hash the same.
        return this.payloadOffset;
    }

    @Override
    public final String toString() {
        // Builds text such as "BeginAssembly(payloadOffset=12)".
        return KeyLogUtils.appendIntChar(new StringBuilder("BeginAssembly(payloadOffset="), this.payloadOffset, ')');
    }
}
