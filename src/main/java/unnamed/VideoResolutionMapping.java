/*
 * Builds a table once at class initialization that maps VideoCodecResolutionType ordinals to case
 * numbers 1 through 6 for switch statements over that enum. Constants not listed map to 0.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.Control;

/** Ordinal lookup table for switching on video codec resolution types. */
public abstract class VideoResolutionMapping {
    public static final int[] $SwitchMap$com$evtavan$openheadunit$aap$protocol$proto$Control$Service$MediaSinkService$VideoConfiguration$VideoCodecResolutionType;

    static {
        // Sized by the enum's constant count at run time, so every ordinal has a slot.
        int[] is = new int[Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType.values().length];
        try {
            // NoSuchFieldError is caught per constant, so an enum lacking one leaves its slot at 0
            // and the remaining entries are still filled.
            is[Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType._1920x1080.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType._2560x1440.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType._3840x2160.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            is[Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType._1080x1920.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            is[Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType._1440x2560.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            is[Control.Service.MediaSinkService.VideoConfiguration.VideoCodecResolutionType._2160x3840.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$evtavan$openheadunit$aap$protocol$proto$Control$Service$MediaSinkService$VideoConfiguration$VideoCodecResolutionType = is;
    }
}
