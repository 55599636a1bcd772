/*
 * Value type pairing a route with an optional band; the one-argument constructor leaves the band
 * null.
 */
package unnamed;

public final class Link {
    public final WifiBand3 band;
    public final ConnectionType route;

    public Link(ConnectionType route) {
        this.route = route;
        this.band = null;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Link)) {
            return false;
        }
        Link link = (Link)object;
        // Both fields are compared by reference, so two links are equal only when they hold the
        // same route and band objects.
        if (this.route != link.route) {
            return false;
        }
        return this.band == link.band;
    }

    @Override
    public final int hashCode() {
        // Gives 31 times the route's hash plus the band's hash, or plus 0 when band is null.
        int n = this.route.hashCode() * 31;
        WifiBand3 wifiBand3 = this.band;
        int n2 = wifiBand3 == null ? 0 : wifiBand3.hashCode();
        return n + n2;
    }

    public Link(ConnectionType routeKind, WifiBand3 wifiBand3) {
        this.route = routeKind;
        this.band = wifiBand3;
    }

    @Override
    public final String toString() {
        return "Link(route=" + this.route + ", band=" + this.band + ")";
    }
}
