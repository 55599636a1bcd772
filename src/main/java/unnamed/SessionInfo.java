/*
 * One entry of a ConfigMessage: an id, a type and a value, each written as one byte.
 */
package unnamed;

public final class SessionInfo {
    public final int id;
    public final int type;
    public final int value;

    public SessionInfo(int id, int type, int value) {
        this.id = id;
        this.type = type;
        this.value = value;
    }
}
