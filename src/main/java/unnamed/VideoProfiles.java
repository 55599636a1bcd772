/*
 * The video the phone is asked to send for a display of the given size and density: the smallest
 * codec resolution of the display's orientation that covers it (the largest when none does), and
 * the margins that leave the part of the picture with the display's own shape. A 1024x600 display
 * gets 1280x720 with a width margin of 51, so the phone draws its UI inside 1229x720 and the
 * receiver stretches that part over the display. Frames come at 30 per second.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.Control;

public final class VideoProfiles {
    private VideoProfiles() {
    }

    public static VideoProfile layoutFor(int width, int height, int dpi) {
        boolean portrait = height > width;
        Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType best = null;
        int bestWidth = 0;
        int bestHeight = 0;
        Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType largest = null;
        int largestWidth = 0;
        int largestHeight = 0;
        for (Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType type
                : Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType.values()) {
            kotlin.Pair size = VideoResolutionMapper.getResolution(type);
            int w = ((Number) size.getFirst()).intValue();
            int h = ((Number) size.getSecond()).intValue();
            if ((h > w) != portrait) {
                continue;
            }
            if (w * h > largestWidth * largestHeight) {
                largest = type;
                largestWidth = w;
                largestHeight = h;
            }
            if (w >= width && h >= height && (best == null || w * h < bestWidth * bestHeight)) {
                best = type;
                bestWidth = w;
                bestHeight = h;
            }
        }
        if (best == null) {
            best = largest;
            bestWidth = largestWidth;
            bestHeight = largestHeight;
        }
        int widthMargin = 0;
        int heightMargin = 0;
        if (width > 0 && height > 0) {
            // The display is relatively wider than the video: rows are cut, else columns.
            if ((long) width * bestHeight > (long) height * bestWidth) {
                heightMargin = bestHeight - Math.round((float) bestWidth * height / width);
            } else {
                widthMargin = bestWidth - Math.round((float) bestHeight * width / height);
            }
        }
        return new VideoProfile(best, widthMargin, heightMargin, dpi,
                Control.Service.MediaSinkService.VideoConfiguration.VideoFrameRateType._30);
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
