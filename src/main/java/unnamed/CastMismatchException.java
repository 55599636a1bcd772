/*
 * A ClassCastException subtype that carries only the given message.
 */
package unnamed;

public final class CastMismatchException extends ClassCastException {
   public CastMismatchException(String message) {
      super(message);
   }
}
