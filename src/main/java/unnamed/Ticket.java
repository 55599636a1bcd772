/*
 * Value that pairs a long id with a target string, with equality and hashing over both.
 */
package unnamed;

public final class Ticket {
    public final long ticketId;
    public final String target;

    public Ticket(long ticketId, String target) {
        this.ticketId = ticketId;
        this.target = target;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Ticket)) {
            return false;
        }
        Ticket ticket = (Ticket) other;
        return this.ticketId == ticket.ticketId && this.target.equals(ticket.target);
    }

    @Override
    public final int hashCode() {
        long id = this.ticketId;
        // Folds the long into an int by XORing its high and low halves, then multiplies by 31 and
        // adds the target hash. For example, id 4294967296 folds to 1.
        return this.target.hashCode() + (((int) (id ^ (id >>> 32))) * 31);
    }

    @Override
    public final String toString() {
        return KeyLogUtils.appendStringChar(new StringBuilder("Ticket(id=").append(this.ticketId).append(", target="), this.target, ')');
    }
}
