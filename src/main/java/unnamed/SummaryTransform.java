/*
 * Renders one performance overlay line for a metric from the readings taken (SensorSelection
 * .formatLines); a reading that is missing shows as "-".
 */
package unnamed;

import java.util.Locale;

import kotlin.jvm.functions.Function1;

public final class SummaryTransform implements Function1 {
    public final Integer fps;
    public final Integer cpuPercent;
    public final Integer temperatureC;
    public final Double frameMs;
    public final Integer batteryPercent;
    public final Long memoryMb;
    public final ProbeSettings wifi;
    public final LinkRate bitrate;

    public SummaryTransform(Integer fps, Integer cpuPercent, Integer temperatureC, Double frameMs, Integer batteryPercent,
                            Long memoryMb, ProbeSettings wifi, LinkRate bitrate) {
        this.fps = fps;
        this.cpuPercent = cpuPercent;
        this.temperatureC = temperatureC;
        this.frameMs = frameMs;
        this.batteryPercent = batteryPercent;
        this.memoryMb = memoryMb;
        this.wifi = wifi;
        this.bitrate = bitrate;
    }

    private static String or(Object value, String unit) {
        return value == null ? "-" : value + unit;
    }

    @Override
    public final Object invoke(Object metric) {
        switch ((OverlayMetric) metric) {
            case FPS:
                return "FPS " + or(fps, "");
            case CPU:
                return "CPU " + or(cpuPercent, "%");
            case TEMP:
                return "Temp " + or(temperatureC, "°C");
            case FRAME:
                return "Frame " + (frameMs == null ? "-" : String.format(Locale.ROOT, "%.1f ms", frameMs));
            case BATTERY:
                return "Battery " + or(batteryPercent, "%");
            case MEMORY:
                return "RAM " + or(memoryMb, " MB");
            case WIFI:
                return "Wi-Fi " + (wifi == null ? "-" : wifi.rssiDbm + " dBm " + wifi.linkSpeedMbps + " Mbps");
            default:
                return "Bitrate " + (bitrate == null ? "-" : String.format(Locale.ROOT, "%.1f Mbps", bitrate.totalMbps));
        }
    }
}
