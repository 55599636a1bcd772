/*
 * Immutable value holding a width, a height and an AppliedInsets, with equality and hashing over
 * all three.
 */
package unnamed;

/**
 * A width and height together with the insets that go with them.
 */
public final class Layout {
    public final int width;
    public final int height;
    public final AppliedInsets insets;

    public Layout(int width, int height, AppliedInsets insets) {
        // Fails at once with a NullPointerException on null insets, so hashCode can call
        // insets.hashCode without a check.
        insets.getClass();
        this.width = width;
        this.height = height;
        this.insets = insets;
    }

    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof Layout)) {
            return false;
        } else {
            Layout other = (Layout) o;
            if (this.width != other.width) {
                return false;
            } else if (this.height != other.height) {
                return false;
            } else {
                return java.util.Objects.equals(this.insets, other.insets);
            }
        }
    }

    public final int hashCode() {
        // Combines the fields with the multiplier 31, so layouts that equals treats as equal also
        // share a hash.
        return (this.width * 31 + this.height) * 31 + this.insets.hashCode();
    }

    public final String toString() {
        return "Layout(width=" + this.width + ", height=" + this.height + ", insets=" + this.insets + ")";
    }
}
