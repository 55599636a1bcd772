/*
 * One interface of a USB configuration as read from the device: its number, alternate setting,
 * class, subclass and protocol, and its endpoints.
 */
package unnamed;

import java.util.List;

public final class UsbInterfaceInfo {
    public final int interfaceId;
    public final int alternateSetting;
    public final int interfaceClass;
    public final int interfaceSubclass;
    public final int interfaceProtocol;
    public final List endpoints;

    public UsbInterfaceInfo(int interfaceId, int alternateSetting, int interfaceClass, int interfaceSubclass,
                            int interfaceProtocol, List endpoints) {
        this.interfaceId = interfaceId;
        this.alternateSetting = alternateSetting;
        this.interfaceClass = interfaceClass;
        this.interfaceSubclass = interfaceSubclass;
        this.interfaceProtocol = interfaceProtocol;
        this.endpoints = endpoints;
    }
}
