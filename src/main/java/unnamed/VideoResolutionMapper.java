/*
 * Builds a table of width/height pairs once at class load, indexed by the ordinal of each codec
 * resolution type. It then scales the pair for a given type by the ratio of the video dimensions
 * to the metrics dimensions.
 */
package unnamed;

import kotlin.math.MathKt;
import kotlin.Pair;
import kotlin.text.StringsKt;
import com.evtavan.openheadunit.aap.protocol.proto.Control;

import java.util.ArrayList;
import java.util.List;

/** Width/height pairs parsed from the codec resolution enum names (800x480 when a name doesn't parse); [computeScaledSize] scales the codec resolution by the video/metrics ratio. */
public abstract class VideoResolutionMapper {
    public static final Pair[] resolutions;

    static {
        Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType[] types = Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType.values();
        ArrayList list = new ArrayList<>(types.length);
        for (Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType type : types) {
            Pair resolution;
            try {
                List parts = StringsKt.split(StringsKt.replace(type.toString(), "_", "", false), new String[]{"x"}, false, 0);
                resolution = new Pair(Integer.parseInt((String) parts.get(0)), Integer.parseInt((String) parts.get(1)));
            } catch (Exception e) {
                // Any parse failure falls back to 800x480, so the list keeps one entry per enum
                // constant and the ordinal lookups stay aligned.
                resolution = new Pair(800, 480);
            }
            list.add(resolution);
        }
        resolutions = (Pair[]) list.toArray(new Pair[0]);
    }

    public static Margins computeScaledSize(int metricsWidth, int metricsHeight, int videoWidth, int videoHeight, Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType codecResolutionType) {
        Pair resolution = getResolution(codecResolutionType);
        // Non-positive metrics dimensions return zero margins instead of dividing by zero.
        // Example: a first value of 800 with videoWidth 1024 and metricsWidth 800 passes 1024.0 to
        // MathKt.roundToInt for the width.
        if (metricsWidth > 0 && metricsHeight > 0) {
            int marginW = MathKt.roundToInt(((Number) resolution.getFirst()).doubleValue() * (double) videoWidth / (double) metricsWidth);
            int marginH = MathKt.roundToInt(((Number) resolution.getSecond()).doubleValue() * (double) videoHeight / (double) metricsHeight);
            return new Margins(marginW, marginH);
        } else {
            return new Margins(0, 0);
        }
    }

    public static Pair getResolution(Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType codecResolutionType) {
        // A null type throws NullPointerException from ordinal().
        return VideoResolutionMapper.resolutions[codecResolutionType.ordinal()];
    }
}
