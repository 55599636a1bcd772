/*
 * Thrown when no root shell can be had: su is missing, refused, or did not give root.
 */
package unnamed;

public final class ReentrantInitException extends RuntimeException {
    public ReentrantInitException(String message, Throwable cause) {
        super(message, cause);
    }
}
