/*
 * An endpoint that a nearby discovery found: its endpoint id. A teardown without a pending
 * connection cancels the connection to this id (DispatchLambda kind 22).
 */
package unnamed;

public final class SearchResult {
    public final String id;

    public SearchResult(String id) {
        this.id = id;
    }
}
