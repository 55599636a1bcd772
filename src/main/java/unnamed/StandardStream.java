/*
 * Immutable value that pairs a stream name with an API level and is compared and hashed by both
 * fields.
 */
package unnamed;

public final class StandardStream {
     public final String name;
     public final int sinceApi;
    public StandardStream(String name, int sinceApi) {
        this.name = name;
        this.sinceApi = sinceApi;
    }
    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof StandardStream) {
                StandardStream other = (StandardStream) obj;
                if (this.name.equals(other.name) && this.sinceApi == other.sinceApi) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
    @Override
    public final int hashCode() {
        // Matches equals: for a name hash h and sinceApi 21 the result is 31*h + 21.
        return (this.name.hashCode() * 31) + this.sinceApi;
    }
    @Override
    public final String toString() {
        // The builder already holds the name; the helper receives the API level and the closing
        // parenthesis.
        return KeyLogUtils.appendIntChar(new StringBuilder("StandardStream(name=").append(this.name).append(", sinceApi="), this.sinceApi, ')');
    }
}
