/*
 * Publishes what the native Android Auto launcher wants found: the address of the phone it is
 * switching to. The last published value stays readable until the next one replaces it.
 */
package unnamed;

public final class DiscoveryServer {
    public volatile Object published;

    public void publish(Object info) {
        this.published = info;
        Diagnostics.i("NativeAA: published " + info);
    }
}
