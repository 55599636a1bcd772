/*
 * The video configuration announced for a display of a given size (AuxDisplayServiceFactory): the
 * smallest codec resolution of the display's orientation that holds it (the largest when none
 * does), with margins so that the picture the phone draws inside them has the display's aspect,
 * the display's density and 30 frames per second.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType;
import com.evtavan.openheadunit.aap.protocol.proto.Control.Service.MediaSinkService.VideoConfiguration.VideoFrameRateType;

public final class VideoProfiles {
    private static final VideoCodecResolutionType[] LANDSCAPE = {VideoCodecResolutionType._800x480,
            VideoCodecResolutionType._1280x720, VideoCodecResolutionType._1920x1080};
    private static final int[][] LANDSCAPE_SIZES = {{800, 480}, {1280, 720}, {1920, 1080}};
    private static final VideoCodecResolutionType[] PORTRAIT = {VideoCodecResolutionType._720x1280,
            VideoCodecResolutionType._1080x1920};
    private static final int[][] PORTRAIT_SIZES = {{720, 1280}, {1080, 1920}};

    private VideoProfiles() {
    }

    public static VideoProfile layoutFor(int width, int height, int density) {
        boolean portrait = height > width;
        VideoCodecResolutionType[] types = portrait ? PORTRAIT : LANDSCAPE;
        int[][] sizes = portrait ? PORTRAIT_SIZES : LANDSCAPE_SIZES;
        int pick = sizes.length - 1;
        for (int i = 0; i < sizes.length; i++) {
            if (sizes[i][0] >= width && sizes[i][1] >= height) {
                pick = i;
                break;
            }
        }
        int codecWidth = sizes[pick][0];
        int codecHeight = sizes[pick][1];
        // The display is fitted into the codec frame keeping its aspect; what is left is margin.
        double scale = Math.min((double) codecWidth / Math.max(1, width), (double) codecHeight / Math.max(1, height));
        int marginWidth = Math.max(0, codecWidth - (int) Math.round(width * scale));
        int marginHeight = Math.max(0, codecHeight - (int) Math.round(height * scale));
        return new VideoProfile(types[pick], marginWidth, marginHeight, density, VideoFrameRateType._30);
    }
}
