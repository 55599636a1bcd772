/*
 * Immutable holder that pairs a ComplexColorParser named settings with a SuccessListener named
 * source; it has no behaviour of its own.
 */
package unnamed;

public final class SessionPair {
   public final ComplexColorParser settings;
   public final SuccessListener source;

   public SessionPair(ComplexColorParser settings, SuccessListener source) {
      this.settings = settings;
      this.source = source;
   }
}
