/*
 * Four constant values with no fields or behaviour of their own.
 */
package unnamed;

public enum StopReason2 {
   FRAME,
   QUIET,
   EXPIRED,
   ENDED;

   private StopReason2() {
   }
}
