/*
 * Thrown by WiredCarPlayChannel's stream reader when the stream ends before a value was read.
 */
package unnamed;

import java.io.EOFException;

public final class EndOfInputException extends EOFException {
}
