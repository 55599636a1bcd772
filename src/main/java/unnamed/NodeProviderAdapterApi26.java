/*
 * The node provider for API 26 and up; the compat provider adds no extra data to nodes.
 */
package unnamed;

public class NodeProviderAdapterApi26 extends NodeProviderAdapterApi19 {
    public NodeProviderAdapterApi26(WiredCarPlayChannel compat) {
        super(compat);
    }
}
