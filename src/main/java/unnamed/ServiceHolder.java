/*
 * Holds one AapTransport client, fixed when the object is built.
 */
package unnamed;

public final class ServiceHolder {
    public final AapTransport client;

    public ServiceHolder(AapTransport aapTransport) {
        this.client = aapTransport;
    }
}
