/*
 * The state of one endpoint of a link: its id, whether it is open and ready, and its two sizes.
 * WiredCarPlayChannel.EMPTY_STATE is the closed endpoint with every value zero.
 */
package unnamed;

public final class Endpoint2 {
    public final int id;
    public final boolean open;
    public final boolean ready;
    public final int width;
    public final int height;

    public Endpoint2(int id, boolean open, boolean ready, int width, int height) {
        this.id = id;
        this.open = open;
        this.ready = ready;
        this.width = width;
        this.height = height;
    }
}
