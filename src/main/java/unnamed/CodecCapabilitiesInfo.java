/*
 * What CarLauncherCompat.buildCodecInfo learned about one video decoder for a size and frame
 * rate: whether the size, the size at that rate and a performance point are supported (null when
 * unknown), low latency (null below API 30) and adaptive playback, and the supported width and
 * height ranges as text ("?" when unreadable).
 */
package unnamed;

public final class CodecCapabilitiesInfo {
    public final String name;
    public final String mime;
    public final int width;
    public final int height;
    public final int fps;
    public final boolean supportsSize;
    public final boolean supportsRate;
    public final Boolean supportsPerfPoint;
    public final Boolean lowLatency;
    public final Boolean adaptive;
    public final String widths;
    public final String heights;

    public CodecCapabilitiesInfo(String name, String mime, int width, int height, int fps, boolean supportsSize,
                                 boolean supportsRate, Boolean supportsPerfPoint, Boolean lowLatency, Boolean adaptive,
                                 String widths, String heights) {
        this.name = name;
        this.mime = mime;
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.supportsSize = supportsSize;
        this.supportsRate = supportsRate;
        this.supportsPerfPoint = supportsPerfPoint;
        this.lowLatency = lowLatency;
        this.adaptive = adaptive;
        this.widths = widths;
        this.heights = heights;
    }
}
