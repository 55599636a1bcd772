/*
 * Value object holding one URL: two instances are equal exactly when their url strings are equal,
 * and hashCode follows the string's hash. A null url would make equals and hashCode throw.
 */
package unnamed;

public final class ShowUrl extends DexFormat implements CarPlayResult {
    public final String url;

    public ShowUrl(String str) {
        this.url = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShowUrl)) {
            return false;
        }
        return this.url.equals(((ShowUrl) obj).url);
    }

    @Override
    public final int hashCode() {
        return this.url.hashCode();
    }

    @Override
    public final String toString() {
        return KeyLogUtils.appendStringChar(new StringBuilder("Show(url="), this.url, ')');
    }
}
