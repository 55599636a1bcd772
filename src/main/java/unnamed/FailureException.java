/*
 * A bare unchecked exception carrying no message, cause or fields.
 */
package unnamed;

public final class FailureException extends RuntimeException {
}
