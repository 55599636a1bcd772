/*
 * Immutable value that pairs an endpoint id with its name; equals and hashCode both depend on the
 * two fields together.
 */
package unnamed;

public final class DiscoveredEndpoint {
    public final String endpointId;
    public final String endpointName;

    public DiscoveredEndpoint(String str, String str2) {
        this.endpointId = str;
        this.endpointName = str2;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DiscoveredEndpoint)) {
            return false;
        }
        DiscoveredEndpoint discoveredEndpoint = (DiscoveredEndpoint) obj;
        if (!java.util.Objects.equals(this.endpointId, discoveredEndpoint.endpointId)) {
            return false;
        }
        return java.util.Objects.equals(this.endpointName, discoveredEndpoint.endpointName);
    }

    @Override
    public int hashCode() {
        // Both fields must be non-null here; for example, id "a" and name "b" give 97 * 31 + 98 =
        // 3105.
        return (this.endpointId.hashCode() * 31) + this.endpointName.hashCode();
    }

    @Override
    public String toString() {
        return "DiscoveredEndpoint(id=" + this.endpointId + ", name=" + this.endpointName + ')';
    }
}
