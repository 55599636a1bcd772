/*
 * Answers whether the device can decode HEVC video by scanning Android's registered decoders and
 * by matching hardware strings against SoC families. hasHevcOnKnownSoc only reaches the decoder
 * scan after a name match. It goes through isHevcSupportedCached, which keeps the hardware-only
 * answer in the shared VideoDecoder.hevcSupported field, so the codec list is normally scanned
 * once.
 */
package com.evtavan.openheadunit.decoder.video;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import java.util.Locale;

import unnamed.StringUtils;

/** Static helpers for detecting HEVC decoding support. */
public abstract class HevcSupport {

    /**
     * Returns true if a "video/hevc" decoder is registered with Android.
     * Decoders recognised by name as software ones (omx.google / c2.android /
     * omx.ffmpeg / ".sw." / "software") only count when allowSoftwareHevc is set.
     */
    public static boolean hasHevcDecoder(boolean allowSoftwareHevc) {
        // MediaCodecList(int) and getCodecInfos exist only from API 21, so older devices always
        // get false.
        if (Build.VERSION.SDK_INT >= 21) {
            MediaCodecInfo[] codecInfo = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
            for (MediaCodecInfo codec : codecInfo) {
                // Encoders that list video/hevc are skipped; only decoders count.
                if (codec.isEncoder()) continue;
                for (String supportedType : codec.getSupportedTypes()) {
                    if (StringUtils.equalsIgnoreCase(supportedType, "video/hevc")) {
                        String name = codec.getName().toLowerCase(Locale.ROOT);
                        // The name is lowercased with Locale.ROOT first, so
                        // "OMX.google.hevc.decoder" matches the omx.google. prefix and counts as
                        // software.
                        boolean isSoftware = StringUtils.startsWith(name, false, "omx.google.")
                                || StringUtils.startsWith(name, false, "c2.android.")
                                || StringUtils.startsWith(name, false, "omx.ffmpeg.")
                                || StringUtils.contains(name, ".sw.", false)
                                || StringUtils.contains(name, "software", false);
                        // A rejected software decoder only skips this codec. A later hardware
                        // decoder can still return true, and the first acceptable one returns at
                        // once.
                        if (!allowSoftwareHevc && isSoftware) continue;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Heuristic check for known HEVC-capable SoCs. Matches Qualcomm, Samsung Exynos,
     * MediaTek and Google Pixel hardware strings.
     */
    public static boolean hasHevcOnKnownSoc() {
        if (Build.VERSION.SDK_INT >= 21) {
            String hardware = Build.HARDWARE.toLowerCase(Locale.ROOT);
            // SOC_MANUFACTURER exists only from API 31. Below that, soc stays empty and only the
            // HARDWARE checks can match.
            String soc = Build.VERSION.SDK_INT >= 31
                    ? Build.SOC_MANUFACTURER.toLowerCase(Locale.ROOT)
                    : "";
            // Qualcomm
            if (StringUtils.startsWith(hardware, false, "qcom") || StringUtils.startsWith(hardware, false, "msm")
                    // Samsung Exynos
                    || StringUtils.startsWith(hardware, false, "exynos")
                    // Google Tensor / Pixel
                    || StringUtils.startsWith(hardware, false, "gs") || StringUtils.contains(hardware, "google", false)
                    // SOC manufacturer on API 31+
                    || StringUtils.contains(soc, "qualcomm", false)
                    || StringUtils.contains(soc, "samsung", false)
                    || StringUtils.contains(soc, "google", false)
                    // MediaTek
                    || StringUtils.startsWith(hardware, false, "mt68") || StringUtils.startsWith(hardware, false, "mt69")) {
                // A name match is not enough on its own; a non-software HEVC decoder must also
                // exist. For example, hardware "qcom" with only c2.android.hevc.decoder yields
                // false.
                return isHevcSupportedCached();
            }
        }
        return false;
    }

    /**
     * Cached result of {@code hasHevcDecoder(false)}, i.e. whether a non-software
     * HEVC decoder is available.
     */
    public static boolean isHevcSupportedCached() {
        // Null in the shared field means not yet computed. Any caller that sees null runs the scan
        // and stores the boolean for later calls.
        Boolean v = VideoDecoder.hevcSupported;
        if (v != null) return v;
        boolean result = hasHevcDecoder(false);
        VideoDecoder.hevcSupported = result;
        return result;
    }
}
