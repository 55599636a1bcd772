/*
 * Size of a video output display: width and height in pixels, density in dpi, refresh rate in Hz
 * and the Android display id when it is one (0 otherwise).
 */
package unnamed;

public final class DisplayInfo2 {
    public final int width;
    public final int height;
    public final int dpi;
    public final int refreshRate;
    public final int displayId;

    public DisplayInfo2(int width, int height, int dpi) {
        this(width, height, dpi, 60, 0);
    }

    public DisplayInfo2(int width, int height, int dpi, int refreshRate, int displayId) {
        this.width = width;
        this.height = height;
        this.dpi = dpi;
        this.refreshRate = refreshRate;
        this.displayId = displayId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DisplayInfo2)) return false;
        DisplayInfo2 o = (DisplayInfo2) other;
        return width == o.width && height == o.height && dpi == o.dpi && refreshRate == o.refreshRate && displayId == o.displayId;
    }

    @Override
    public int hashCode() {
        return (((width * 31 + height) * 31 + dpi) * 31 + refreshRate) * 31 + displayId;
    }

    @Override
    public String toString() {
        return width + "x" + height + " @" + dpi + "dpi";
    }
}
