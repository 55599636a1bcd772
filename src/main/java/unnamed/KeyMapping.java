/*
 * An Android key code and the phase in which a vendor key action sends it.
 */
package unnamed;

public final class KeyMapping {
    public final int keyCode;
    public final KeyPhase phase;

    public KeyMapping(int keyCode, KeyPhase phase) {
        this.keyCode = keyCode;
        this.phase = phase;
    }
}
