/*
 * One audio stream of the device as AudioStreams lists it: its AudioManager stream type, whether
 * it is one of Android's own streams (types 0 to 11, named from string resources) and the vendor's
 * name for any other stream. The same shape also carries a key=value entry (key, value, valid)
 * that ActionDispatcher prints.
 */
package unnamed;

public final class AudioStreamInfo {
    public final int streamType;
    public final boolean systemStream;
    public final String vendorName;
    public final String key;
    public final Object value;
    public final boolean valid;

    public AudioStreamInfo(int streamType, boolean systemStream, String vendorName) {
        this.streamType = streamType;
        this.systemStream = systemStream;
        this.vendorName = vendorName;
        this.key = null;
        this.value = null;
        this.valid = true;
    }

    public AudioStreamInfo(String key, Object value, boolean valid) {
        this.streamType = -1;
        this.systemStream = false;
        this.vendorName = null;
        this.key = key;
        this.value = value;
        this.valid = valid;
    }
}
