/*
 * Suggests projection settings for this head unit's screen before any video is tested: the
 * largest Android Auto resolution the screen holds (1440p and 2160p only with an HEVC decoder),
 * H.265 above 1080p, a density that keeps the phone's UI readable at that height, the SurfaceView
 * renderer (TextureView before Android 7), and whether the screen is wide.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.evtavan.openheadunit.decoder.video.HevcSupport;

public final class SettingsOptimizer {
    public final Context context;

    public SettingsOptimizer(Context context) {
        this.context = context;
    }

    public OptimizationResult optimize(int screenWidth, int screenHeight) {
        int longSide = Math.max(screenWidth, screenHeight);
        int shortSide = Math.min(screenWidth, screenHeight);
        boolean hevc = HevcSupport.isHevcSupportedCached();
        VideoResolution best = VideoResolution._800x480;
        for (VideoResolution resolution : VideoResolution.values()) {
            if (resolution == VideoResolution.AUTO) continue;
            if (resolution.height > 1080 && !hevc) continue;
            // A screen may be a little smaller than the stream: the phone's margins crop it.
            if (resolution.width <= longSide * 1.1 && resolution.height <= shortSide * 1.1
                    && resolution.height > best.height) {
                best = resolution;
            }
        }
        String codec = hevc && best.height > 1080 ? "H.265" : "H.264";
        int dpi = best.height <= 600 ? 160 : best.height <= 800 ? 213 : best.height <= 1080 ? 320 : 480;
        RendererType renderer = Build.VERSION.SDK_INT >= 24 ? RendererType.SURFACE : RendererType.TEXTURE;
        boolean wide = shortSide > 0 && (double) longSide / shortSide > 1.8;
        return new OptimizationResult(best.id, dpi, codec, renderer, wide, DisplayType.AUTO, hevc);
    }
}
