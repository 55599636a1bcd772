/*
 * Immutable value that pairs a key code with its pressed state. equals and hashCode both use the
 * two fields, so equal events work as the same map key or set element.
 */
package unnamed;

/**
 * A key event: the key code and whether the key is pressed.
 */
public final class KeyEventData {
    public final int keyCode;
    public final boolean isDown;

    public KeyEventData(int keyCode, boolean isDown) {
        this.keyCode = keyCode;
        this.isDown = isDown;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof KeyEventData)) return false;

        KeyEventData that = (KeyEventData) obj;
        return keyCode == that.keyCode && isDown == that.isDown;
    }

    @Override
    public int hashCode() {
        int result = keyCode;
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
        result = 31 * result + (isDown ? 1231 : 1237);
        return result;
    }

    @Override
    public String toString() {
        return "Event(keyCode=" + keyCode + ", isDown=" + isDown + ")";
    }
}
