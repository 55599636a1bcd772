/*
 * Holds a width, a height and a render target as a value with equality over all three.
 */
package unnamed;

public final class Choice2 {
    public final int width;
    public final int height;
    public final RenderTarget source;

    public Choice2(int i, int i2, RenderTarget renderTarget) {
        this.width = i;
        this.height = i2;
        this.source = renderTarget;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Choice2)) {
            return false;
        }
        Choice2 choice = (Choice2) obj;
        // source is compared by reference (==), not with equals().
        return this.width == choice.width && this.height == choice.height && this.source == choice.source;
    }

    public final int hashCode() {
        // Example: width 800 and height 480 give (24800 + 480) * 31 = 783680, plus source's hash.
        return this.source.hashCode() + ((this.height + (this.width * 31)) * 31);
    }

    public final String toString() {
        return "Choice(width=" + this.width + ", height=" + this.height + ", source=" + this.source + ")";
    }
}
