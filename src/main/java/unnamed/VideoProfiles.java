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
    }
}
