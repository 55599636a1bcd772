/*
 * A width and height in pixels, as measured for the projection surface; compared and hashed on
 * both.
 */
package unnamed;

public final class Size2 {
    public final int width;
    public final int height;

    public Size2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object other) {
        return this == other || (other instanceof Size2 && this.width == ((Size2) other).width && this.height == ((Size2) other).height);
    }

    @Override
    public int hashCode() {
        return this.width * 31 + this.height;
    }

    @Override
    public String toString() {
        return this.width + "x" + this.height;
    }
}
