/*
 * Exception carrying only a message, with null passed as the chained cause.
 */
package unnamed;

public class InputException extends ChainedException {
    public InputException(String str) {
        super(str, null);
    }
}
