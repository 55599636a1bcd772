/*
 * A USB endpoint as a configuration snapshot keeps it (UsbDeviceUtils.readConfigurations): its
 * direction, address and whether it is a bulk or an interrupt endpoint. Live endpoints are found
 * again by address.
 */
package unnamed;

public final class EndpointInfo {
    public final boolean isInbound;
    public final int address;
    public final boolean isBulk;
    public final boolean isInterrupt;

    public EndpointInfo(boolean isInbound, int address, boolean isBulk, boolean isInterrupt) {
        this.isInbound = isInbound;
        this.address = address;
        this.isBulk = isBulk;
        this.isInterrupt = isInterrupt;
    }

    @Override
    public String toString() {
        return "0x" + Integer.toHexString(address) + (isInbound ? " in" : " out") + (isBulk ? " bulk" : isInterrupt ? " interrupt" : "");
    }
}
