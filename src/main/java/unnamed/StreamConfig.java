/*
 * What the wireless CarPlay screen stream is set up with (AaConnectionUtils.buildDisplaySpec): the
 * unit's name twice (name and model), the source version it announces, the display (size, size in
 * millimetres, frame rate), and the audio, drive-side and Good2Go options.
 */
package unnamed;

public final class StreamConfig {
    public final String name;
    public final String model;
    public final String sourceVersion;
    public final DeviceConfig device;
    public final boolean audioOutputDisabled;
    public final boolean rightHandDrive;
    public final boolean good2goMode;
    public final boolean good2goDisplay;

    public StreamConfig(String name, String model, String sourceVersion, DeviceConfig device, boolean audioOutputDisabled,
                        boolean rightHandDrive, boolean good2goMode, boolean good2goDisplay) {
        this.name = name;
        this.model = model;
        this.sourceVersion = sourceVersion;
        this.device = device;
        this.audioOutputDisabled = audioOutputDisabled;
        this.rightHandDrive = rightHandDrive;
        this.good2goMode = good2goMode;
        this.good2goDisplay = good2goDisplay;
    }
}
