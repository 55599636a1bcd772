/*
 * Immutable value for one discovered phone service. Equality uses all four fields, and
 * instanceName must be non-null because its equals is called directly.
 */
package unnamed;

import java.net.InetAddress;

/** A discovered phone service with its name, host, port and address. */
public final class PhoneServiceEndpoint implements WirelessDevice {
    public final String instanceName;
    public final String hostName;
    public final int port;
    public final InetAddress address;

    public PhoneServiceEndpoint(String instanceName, String hostName, int port, InetAddress address) {
        super();
        this.instanceName = instanceName;
        this.hostName = hostName;
        this.port = port;
        this.address = address;
    }

    @Override
    public boolean equals(Object other) {
        boolean equal;
        if (this != other) {
            // The port is compared numerically, while hostName and address are compared
            // null-tolerantly.
            equal = other instanceof PhoneServiceEndpoint && this.instanceName.equals(((PhoneServiceEndpoint) other).instanceName) && java.util.Objects.equals(this.hostName, ((PhoneServiceEndpoint) other).hostName) && this.port == ((PhoneServiceEndpoint) other).port && java.util.Objects.equals(this.address, ((PhoneServiceEndpoint) other).address);
        } else {
            equal = true;
        }
        return equal;
    }

    @Override
    public int hashCode() {
        // instanceName and address must be non-null here, since their hashCode is called directly.
        // Fields are combined in declaration order.
        return ((KeyLogUtils.hash3(31 * this.instanceName.hashCode(), 31, this.hostName) + this.port) * 31) + this.address.hashCode();
    }

    @Override
    public String toString() {
        return "PhoneService(instanceName=" + this.instanceName + ", hostName=" + this.hostName + ", port=" + this.port + ", address=" + this.address + ")";
    }
}
