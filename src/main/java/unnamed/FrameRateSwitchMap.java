/*
 * Builds ordinal-to-case lookup tables for switch statements over VideoMode and the video frame
 * rate type; ordinals left unset stay 0, which matches no case.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.Control;

// Ordinal lookup tables for switches over VideoMode and VideoFrameRateType.
public abstract class FrameRateSwitchMap {
    public static final int[] $SwitchMap$unnamed$VideoMode;

    static {
        // VideoMode ordinal 0 becomes case 1, ordinal 2 case 2 and ordinal 1 case 3; sizing by
        // values() gives every ordinal a slot.
        int[] modeMap = new int[VideoMode.values().length];
        try {
            modeMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            modeMap[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            modeMap[1] = 3;
        } catch (NoSuchFieldError e) {}
        // _30 maps to case 1 and _60 to case 2, indexed through ordinal() so the table follows the
        // enum's declaration order.
        int[] frameRateMap = new int[Control.Service.MediaSinkService.VideoConfiguration.VideoFrameRateType.values().length];
        try {
            frameRateMap[Control.Service.MediaSinkService.VideoConfiguration.VideoFrameRateType._30.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            frameRateMap[Control.Service.MediaSinkService.VideoConfiguration.VideoFrameRateType._60.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$unnamed$VideoMode = modeMap;
    }
}
