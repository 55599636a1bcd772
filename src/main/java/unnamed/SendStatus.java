/*
 * Five outcomes of a send: sent, failed, rejected, timed out, or interrupted.
 */
package unnamed;

public enum SendStatus {
   SENT,
   FAILED,
   REJECTED,
   TIMED_OUT,
   INTERRUPTED,
}
