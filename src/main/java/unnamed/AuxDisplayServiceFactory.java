/*
 * buildServices picks one output size for the configured video source type and records the result
 * in the shared SecondScreenManager fields. It then derives a video profile from that size. It
 * returns either an empty list or exactly two services, a video sink with id 14 and an input
 * source with id 15, both bound to display id 1. The static SecondScreenManager fields are
 * rewritten on every call, even when the feature is off.
 */
package unnamed;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.evtavan.openheadunit.App;
import com.evtavan.openheadunit.aap.protocol.proto.Control;
import com.evtavan.openheadunit.aap.protocol.proto.Media;

import java.util.Collection;
import java.util.List;

/**
 * Builds the {@link Control.Service} announcements for the auxiliary display: video to the car,
 * and touch input back to the phone.
 */
public abstract class AuxDisplayServiceFactory {

    /**
     * Returns an empty list when the aux display is disabled or when the chosen source yields
     * no size; otherwise it returns a two-element list.
     */
    public static List buildServices(App app, AppSettings appSettings) {
        DisplayInfo2 output;
        // Disabling clears both SecondScreenManager values, so no display from an earlier call
        // stays announced.
        if (!appSettings.isAuxDisplayEnabled()) {
            SecondScreenManager.outputType = null;
            SecondScreenManager.scope.setValue(null);
            output = null;
        } else {
            VideoSourceType sourceType = appSettings.getVideoSourceType();
            // The last argument flags the outputs left at their default.
            Availability candidates;
            // Each branch fills only the slot for its own source type, so the second switch below
            // reads back exactly the value computed here.
            switch (sourceType.ordinal()) {
                case 0:
                    candidates = new Availability(SecondScreenManager.getPreferredVideoSize(app, appSettings),
                            null, null, null, null, 30);
                    break;
                case 1: {
                    // The stored index picks a preset. An out-of-range index such as -1 or
                    // PRESETS.size() falls back to ListUtils.first(presets) instead of failing.
                    int sizeIndex = appSettings.getPreferences().getInt("aux-network-size", 0);
                    List presets = DisplaySizePresets.PRESETS;
                    DisplayInfo2 preset = (DisplayInfo2) (sizeIndex >= 0 && sizeIndex < presets.size()
                            ? presets.get(sizeIndex) : ListUtils.first(presets));
                    candidates = new Availability(null, preset, null, null, null, 29);
                    break;
                }
                case 2: {
                    DisplayInfo2 usbDisplay = null;
                    // Below API level 21 no devices are examined, so the USB output stays null.
                    if (Build.VERSION.SDK_INT >= 21) {
                        Object systemService = app.getSystemService("usb");
                        UsbManager manager = systemService instanceof UsbManager
                                ? (UsbManager) systemService : null;
                        if (manager != null) {
                            Collection<UsbDevice> devices = manager.getDeviceList().values();
                            // Only the first attached device identified as MS912X is used; the
                            // loop stops at it.
                            for (UsbDevice device : devices) {
                                if (Ms912xDevices.find(java.util.Collections.emptyList(), device.getVendorId(),
                                        device.getProductId()) != null) {
                                    DisplayMode resolution = appSettings.getDisplayMode();
                                    int width = resolution.width;
                                    int height = resolution.height;
                                    // Density follows the configured height.
                                    int density = height <= 600 ? 160 : height <= 800 ? 213 : 320;
                                    usbDisplay = new DisplayInfo2(width, height, density);
                                    break;
                                }
                            }
                        }
                    }
                    candidates = new Availability(null, null, usbDisplay, null, null, 27);
                    break;
                }
                case 3:
                    candidates = new Availability(null, null, null,
                            SecondScreenManager.setupUsbDisplay(app, appSettings), null, 23);
                    break;
                case 4: {
                    // Without a parsable remote target the remote slot stays null, and the method
                    // then returns an empty list.
                    boolean hasTarget = DexFormat.parseAddress(appSettings.getStreamHost()) != null;
                    int sizeIndex = appSettings.getPreferences().getInt("aux-network-size", 0);
                    DisplayInfo2 preset;
                    if (hasTarget) {
                        List presets = DisplaySizePresets.PRESETS;
                        preset = (DisplayInfo2) (sizeIndex >= 0 && sizeIndex < presets.size()
                                ? presets.get(sizeIndex) : ListUtils.first(presets));
                    } else {
                        preset = null;
                    }
                    candidates = new Availability(null, null, null, null, preset, 15);
                    break;
                }
                default:
                    throw new kotlin.NoWhenBranchMatchedException();
            }
            // The ordinals here must match the first switch, or a filled slot would be read as
            // null.
            switch (sourceType.ordinal()) {
                case 0:
                    output = candidates.androidDisplay;
                    break;
                case 1:
                    output = candidates.network;
                    break;
                case 2:
                    output = candidates.ms912x;
                    break;
                case 3:
                    output = candidates.usbDisplay;
                    break;
                case 4:
                    output = candidates.rtpPush;
                    break;
                default:
                    throw new kotlin.NoWhenBranchMatchedException();
            }
            // From here on, outputType is non-null exactly when the method returns services.
            SecondScreenManager.outputType = output != null ? sourceType : null;
            // androidDisplay gets the output only when usesAndroidDisplay holds; otherwise it is
            // cleared even though a size was found.
            SecondScreenManager.scope.setValue(
                    SecondScreenManager.usesAndroidDisplay(appSettings) ? output : null);
            if (output == null) {
                Log4.warn("SecondScreen: the " + sourceType.name()
                        + " output is not available, so one display is announced");
            }
        }
        if (output == null)
            return java.util.Collections.emptyList();

        // The profile turns the raw width, height and density into the codec resolution, margins,
        // frame rate and density. These are used both in the log and in the video configuration.
        VideoProfile profile = VideoProfiles.layoutFor(
                output.width, output.height, output.dpi);
        boolean usesAndroidDisplay = SecondScreenManager.usesAndroidDisplay(appSettings);
        // With an Android display the role is forced to AUXILIARY, and the stored aux role is
        // ignored.
        AuxDisplayRole role = usesAndroidDisplay ? AuxDisplayRole.AUXILIARY : appSettings.getAuxDisplayRole();
        Integer initialContent;
        if (usesAndroidDisplay) {
            initialContent = 65538;
        } else if (role == AuxDisplayRole.AUXILIARY) {
            // The default is 65538, and any stored value other than 65544 collapses to it, so only
            // these two codes are ever sent.
            initialContent = appSettings.getPreferences().getInt("aux-display-content", 65538) == 65544
                    ? 65544 : 65538;
        } else {
            // A non-auxiliary role sends no initial content, which the log reports as the phone's
            // choice.
            initialContent = null;
        }
        Log4.info("[ServiceDiscovery] Announcing an auxiliary display on VIDEO_AUX: "
                + appSettings.getVideoSourceType() + ' '
                + output.width + 'x' + output.height
                + " as " + profile.resolution
                + ", margins " + profile.widthMargin + 'x' + profile.heightMargin
                + ", density " + profile.density
                + ", role=" + role
                + ", content " + (initialContent == null ? "the phone's choice" : initialContent)
                + ", input on INPUT_AUX");

        // The sink carries H.264 baseline video with no audio, on display id 1, the same id the
        // input service targets below.
        Control.Service.MediaSinkService.Builder sinkBuilder = Control.Service.MediaSinkService.newBuilder()
                .setAvailableType(Media.MediaCodecType.MEDIA_CODEC_VIDEO_H264_BP)
                .setAudioType(Media.AudioStreamType.NONE)
                .setDisplayId(1);
        Control.DisplayType displayType;
        // Role ordinal 0 maps to the auxiliary display type and 1 to the cluster type; any other
        // ordinal throws NoWhenBranchMatchedException.
        switch (role.ordinal()) {
            case 0:
                displayType = Control.DisplayType.DISPLAY_TYPE_AUXILIARY;
                break;
            case 1:
                displayType = Control.DisplayType.DISPLAY_TYPE_CLUSTER;
                break;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
        sinkBuilder.setDisplayType(displayType);
        // When initialContent is null the keycode field is left unset rather than set to zero.
        if (initialContent != null)
            sinkBuilder.setInitialContentKeycode(initialContent.intValue());
        // A single video configuration is offered, so the announced resolution is the only one
        // available.
        sinkBuilder.addVideoConfigs(Control.Service.MediaSinkService.VideoConfiguration.newBuilder()
                .setCodecResolution(profile.resolution)
                .setFrameRate(profile.frameRate)
                .setDensity(profile.density)
                .setMarginWidth(profile.widthMargin)
                .setMarginHeight(profile.heightMargin)
                .setVideoCodecType(Media.MediaCodecType.MEDIA_CODEC_VIDEO_H264_BP)
                .build());

        // VIDEO_AUX
        Control.Service videoService = Control.Service.newBuilder()
                .setId(14)
                .setMediaSinkService(sinkBuilder.build())
                .build();

        // INPUT_AUX
        Control.Service inputService = Control.Service.newBuilder()
                .setId(15)
                .setInputSourceService(Control.Service.InputSourceService.newBuilder()
                        .setDisplayId(1)
                        .build())
                .build();

        // The list always has two entries, video first and input second.
        return ListFactory.listOf(new Control.Service[]{videoService, inputService});
    }
}
