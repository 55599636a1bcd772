/*
 * Successful result carrying a URL; equality and hashing depend only on that URL.
 */
package unnamed;

public final class OkUrlResult extends HeadunitUtils {
    public final String url;

    public OkUrlResult(String url) {
        this.url = url;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof OkUrlResult && this.url.equals(((OkUrlResult) other).url);
    }

    @Override
    public final int hashCode() {
        return this.url.hashCode();
    }

    @Override
    public final String toString() {
        // Renders as Ok(url=...) with the raw URL text.
        return KeyLogUtils.appendStringChar(new StringBuilder("Ok(url="), this.url, ')');
    }
}
