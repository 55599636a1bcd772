/*
 * The screen that the head unit offers a CarPlay phone (AaConnectionUtils.buildDisplaySpec): its
 * size in pixels (even, at least 2), its width in millimetres, the frame rate (15 to 60), the
 * display's insets and whether it starts in night mode, given twice as the phone's spec has it.
 */
package unnamed;

public final class DeviceConfig {
    public final long width;
    public final long height;
    public final long widthMm;
    public final long fps;
    public final SampleStats insets;
    public final boolean nightMode;
    public final boolean initialNightMode;

    public DeviceConfig(long width, long height, long widthMm, long fps, SampleStats insets, boolean nightMode, boolean initialNightMode) {
        this.width = width;
        this.height = height;
        this.widthMm = widthMm;
        this.fps = fps;
        this.insets = insets;
        this.nightMode = nightMode;
        this.initialNightMode = initialNightMode;
    }
}
