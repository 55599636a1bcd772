/*
 * Immutable result of a protocol version exchange: major and minor numbers, a numeric status and
 * the connection configuration that came with it, which may be null. getStatusName turns the
 * status into its Common.MessageStatus name for logging.
 */
package unnamed;

import com.evtavan.openheadunit.aap.protocol.proto.Common;
import com.evtavan.openheadunit.aap.protocol.proto.Control;

public final class VersionResult {

    public final int major;

    public final int minor;

    public final int status;

    public final Control.ConnectionConfiguration requestedConfig;

    public VersionResult(int major, int minor, int status,
                         Control.ConnectionConfiguration connectionConfiguration) {
        this.major = major;
        this.minor = minor;
        this.status = status;
        this.requestedConfig = connectionConfiguration;
    }

    public final int getMajor() {
        return major;
    }

    public final int getMinor() {
        return minor;
    }

    public final String getStatusName() {
        int code = this.status;
        // forNumber gives null for a number with no enum constant, so an unmapped code c falls
        // through to the text UNKNOWN(c).
        Common.MessageStatus it = Common.MessageStatus.forNumber(code);
        if (it != null) {
            String name = it.name();
            if (name != null) {
                return name;
            }
        }
        return "UNKNOWN(" + code + ')';
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof VersionResult)) return false;
        VersionResult it = (VersionResult) other;
        if (major != it.major) return false;
        if (minor != it.minor) return false;
        if (status != it.status) return false;
        if (!java.util.Objects.equals(requestedConfig, it.requestedConfig))
            return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Fields fold in with 31 as multiplier and a null config adds 0: major 1, minor 6, status
        // 0 and no config give ((1*31+6)*31+0)*31 = 35557.
        int result = (((major * 31) + minor) * 31) + status;
        Control.ConnectionConfiguration requestedConfig = this.requestedConfig;
        return (result * 31) + (requestedConfig == null ? 0 : requestedConfig.hashCode());
    }

    @Override
    public final String toString() {
        // The text starts with Result( rather than the class name, so log searches need that
        // prefix.
        return "Result(major=" + major + ", minor=" + minor + ", status=" + status + ", requestedConfig=" + requestedConfig + ')';
    }
}
