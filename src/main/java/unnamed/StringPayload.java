/*
 * Holds one String value as a BaseType; the reference is final.
 */
package unnamed;

public final class StringPayload extends BaseType {
   public final String value;


   public StringPayload(String value) {
      this.value = value;
   }
}
