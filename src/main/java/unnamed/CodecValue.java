/*
 * A session message that wraps one advertised video configuration (resolution, frame rate,
 * density and codec). Its equality, hash code and text form are all taken from that
 * configuration, as AudioValue's are from its audio configuration.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.Control;

public final class CodecValue extends SessionMessage {
    public final Control.Service.MediaSinkService.VideoConfiguration videoConfiguration;

    public CodecValue(Control.Service.MediaSinkService.VideoConfiguration videoConfiguration) {
        this.videoConfiguration = videoConfiguration;
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || (obj instanceof CodecValue && this.videoConfiguration.equals(((CodecValue) obj).videoConfiguration));
    }

    @Override
    public int hashCode() {
        return this.videoConfiguration.hashCode();
    }

    @Override
    public String toString() {
        return "Codec(value=" + this.videoConfiguration + ")";
    }
}
