/*
 * One CDC NCM function of an iPhone's configuration snapshot that UsbDeviceUtils.openNcmDevice may
 * claim: its control interface, its data interface (the chosen alternate setting) and that data
 * interface's bulk IN and OUT endpoints.
 */
package unnamed;

public final class NcmCandidate {
    public final UsbInterfaceInfo control;
    public final UsbInterfaceInfo data;
    public final EndpointInfo inEndpoint;
    public final EndpointInfo outEndpoint;

    public NcmCandidate(UsbInterfaceInfo control, UsbInterfaceInfo data, EndpointInfo inEndpoint, EndpointInfo outEndpoint) {
        this.control = control;
        this.data = data;
        this.inEndpoint = inEndpoint;
        this.outEndpoint = outEndpoint;
    }
}
