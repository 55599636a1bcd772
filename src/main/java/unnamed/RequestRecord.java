/*
 * A connection initiated by or with a Nearby endpoint (kind 2): the endpoint's name, the
 * authentication token both sides show, and whether the phone asked (incoming). It is not yet an
 * accepted connection.
 */
package unnamed;

public final class RequestRecord extends RequestMessage {
    public final int kind;
    public final String name;
    public final String token;
    public final boolean incoming;

    public RequestRecord(int kind, String name, String token, boolean incoming) {
        super(false);
        this.kind = kind;
        this.name = name;
        this.token = token;
        this.incoming = incoming;
    }
}
