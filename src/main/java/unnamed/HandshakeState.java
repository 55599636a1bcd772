/*
 * Four handshake phases; their declaration order fixes ordinal() and compareTo, so reordering
 * changes both.
 */
package unnamed;

public enum HandshakeState {

    Idle,

    Handshake,

    Running,

    Failed;

    private HandshakeState() {
    }
}
