/*
 * Value type that wraps a single count; equality, hash and text form all depend on that int alone.
 */
package unnamed;

public final class StartSent extends HeadunitUtils {
    public final int count;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StartSent)) {
            return false;
        }
        return this.count == ((StartSent) obj).count;
    }

    @Override
    public int hashCode() {
        // The count is the hash itself, so count 3 hashes to 3 and equal objects always agree.
        return this.count;
    }

    @Override
    public String toString() {
        return KeyLogUtils.appendIntChar(new StringBuilder("StartSent(count="), this.count, ')');
    }

    public StartSent(int count) {
        this.count = count;
    }
}
