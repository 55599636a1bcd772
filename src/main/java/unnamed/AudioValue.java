/*
 * A session message that wraps one audio configuration. Its equality, hash code and text form are
 * all taken from that configuration.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.Media;

public final class AudioValue extends SessionMessage {
    public final Media.AudioConfiguration audioConfiguration;

    public AudioValue(Media.AudioConfiguration audioConfiguration) {
        this.audioConfiguration = audioConfiguration;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Two objects are equal only when both are AudioValue instances whose configurations are
        // equal. The configuration field must not be null.
        return (obj instanceof AudioValue) && this.audioConfiguration.equals(((AudioValue) obj).audioConfiguration);
    }

    public final int hashCode() {
        return this.audioConfiguration.hashCode();
    }

    public final String toString() {
        return "Audio(value=" + this.audioConfiguration + ")";
    }
}
