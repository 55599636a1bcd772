/*
 * Display resolutions, each pairing a width and a height with an integer code.
 */
package unnamed;

public enum DisplayMode {
    MODE_640x480(640, 480, 0x40),
    MODE_720x480(720, 480, 0x02),
    MODE_720x576(720, 576, 0x11),
    MODE_800x600(800, 600, 0x42),
    MODE_1024x768(1024, 768, 0x47),
    MODE_1280x720(1280, 720, 0x4F),
    MODE_1280x768(1280, 768, 0x54),
    MODE_1366x768(1366, 768, 0x66),
    MODE_1680x1050(1680, 1050, 0x78),
    MODE_1920x1080(1920, 1080, 0x81);

    public final int height;
    public final int code;
    public final int width;

    /**
     * Arguments come in width, height, code order.
     */
    DisplayMode(int width, int height, int code) {
        this.width = width;
        this.height = height;
        this.code = code;
    }
}
