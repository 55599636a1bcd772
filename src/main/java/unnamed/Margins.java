/*
 * Immutable pair of ints compared by value. The constructor stores its start argument as width and
 * its top argument as height.
 */
package unnamed;

public final class Margins {
    public final int width;

    public final int height;

    public Margins(int start, int top) {
        this.width = start;
        this.height = top;
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Margins)) return false;
        if (this.width != ((Margins) other).width) return false;
        return this.height == ((Margins) other).height;
    }

    /**
     * Combines the two fields with multiplier 31: width 2 and height 3 give 31 * 2 + 3 = 65.
     */
    public final int hashCode() {
        int result = width;
        result = 31 * result + height;
        return result;
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder("Margins(width=").append(width).append(", ");
        builder.append("height=").append(height).append(')');
        return builder.toString();
    }
}
