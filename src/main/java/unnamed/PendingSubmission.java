/*
 * Immutable pairing of a Ticket with a long submission time; equality, hash and text all use both
 * fields.
 */
package unnamed;

public final class PendingSubmission {
   public final Ticket ticket;
   public final long submittedAt;

   public PendingSubmission(Ticket ticket, long submittedAt) {
      this.ticket = ticket;
      this.submittedAt = submittedAt;
   }

   @Override
   public final boolean equals(Object other) {
      equal: {
         if (this != other) {
            if (other instanceof PendingSubmission) {
               PendingSubmission pending = (PendingSubmission) other;
               // The labelled break jumps to return true. Any other class, or any field mismatch,
               // falls through to false.
               if (this.ticket.equals(pending.ticket) && this.submittedAt == pending.submittedAt) {
                  break equal;
               }
            }

            return false;
         }
      }

      return true;
   }

   @Override
   public final int hashCode() {
      long submittedAt = this.submittedAt;
      // Folds the long into an int by XOR of its high and low halves, then computes ticket hash
      // times 31 plus that.
      return this.ticket.hashCode() * 31 + (int) (submittedAt ^ submittedAt >>> 32);
   }

   @Override
   public final String toString() {
      // Yields Pending(ticket=…, submittedAt=N), with the helper appending the number and the
      // closing ')'.
      return KeyLogUtils.appendLongChar(
         new StringBuilder().append("Pending(ticket=").append(this.ticket).append(", submittedAt="), this.submittedAt, ')');
   }
}
