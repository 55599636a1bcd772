/*
 * What a USB display reports in its GET_INFO reply (AppUtils.readUsbDisplayInfo): the protocol
 * version, capability flags, its size in pixels, density, refresh rate and pixel format.
 */
package unnamed;

public final class UsbDisplayInfo {
    public final int version;
    public final int flags;
    public final int width;
    public final int height;
    public final int densityDpi;
    public final int refreshRate;
    public final int pixelFormat;

    public UsbDisplayInfo(int version, int flags, int width, int height, int densityDpi, int refreshRate, int pixelFormat) {
        this.version = version;
        this.flags = flags;
        this.width = width;
        this.height = height;
        this.densityDpi = densityDpi;
        this.refreshRate = refreshRate;
        this.pixelFormat = pixelFormat;
    }
}
