/*
 * Value object wrapping one integer key code as a GestureAction; equality, hashing and the text
 * form all depend only on that code.
 */
package unnamed;

public final class KeyCodeKey extends GestureAction {
    public final int keyCode;

    public KeyCodeKey(int keyCode) {
        this.keyCode = keyCode;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof KeyCodeKey)) {
            return false;
        }
        return this.keyCode == ((KeyCodeKey) obj).keyCode;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.keyCode);
    }

    @Override
    public final String toString() {
        // Produces text beginning AaKey(keyCode= followed by the code and a closing parenthesis.
        return "AaKey(keyCode=" + this.keyCode + ')';
    }
}
