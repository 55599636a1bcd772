/*
 * Lists the selectable video resolutions, each pairing a numeric id and a display label with a
 * pixel size and the protocol's codec resolution type. byId maps each id to its constant, in
 * declaration order. AUTO has id 0, a zero size and no codec type, so any code that reads
 * codecResolution must handle null.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.Control;

import java.util.LinkedHashMap;

public enum VideoResolution {
    AUTO(0, "Auto", 0, 0, null),
    _800x480(1, "480p", 800, 480, Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType._800x480),
    _1280x720(2, "720p", 1280, 720,
            Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType._1280x720),
    _1920x1080(3, "1080p", 1920, 1080,
            Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType._1920x1080),
    _2560x1440(4, "1440p (2K)", 2560, 1440,
            Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType._2560x1440),
    _3840x2160(5, "2160p (4K)", 3840, 2160,
            Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType._3840x2160);

    public static final EnumCompanion lookupFactory = new EnumCompanion(11);
    /**
     * Keys are boxed Integer ids. The map is filled once in the static block, and LinkedHashMap
     * keeps the declaration order when iterating.
     */
    public static final LinkedHashMap byId;
    public final int id;
    public final String label;
    public final int width;
    public final int height;
    public final Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType codecResolution;

    static {
        VideoResolution[] resolutions = values();
        // Whatever hashMapCapacity returns for the six constants, the map starts with room for at
        // least 16 entries.
        int capacity = kotlin.collections.MapsKt.mapCapacity(resolutions.length);
        if (capacity < 16) {
            capacity = 16;
        }

        LinkedHashMap map = new LinkedHashMap(capacity);

        for (VideoResolution resolution : resolutions) {
            // If two constants shared an id, put would keep only the later one.
            map.put(resolution.id, resolution);
        }

        byId = map;
    }

    VideoResolution(int id, String label, int width, int height,
                    Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType codecResolution) {
        this.id = id;
        this.label = label;
        this.width = width;
        this.height = height;
        this.codecResolution = codecResolution;
    }

    public final String getLabel() {
        return this.label;
    }
}
