/*
 * Value pair of previous and boot strings, with equality, hashing and a Journal(previous=...,
 * boot=...) text form.
 */
package unnamed;

public final class JournalEntry {
    public final String boot;
    public final String previous;

    public JournalEntry(String previous, String boot) {
        this.previous = previous;
        this.boot = boot;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof JournalEntry)) {
            return false;
        }
        JournalEntry journalEntry = (JournalEntry) other;
        // Both fields must be non-null for equals and hashCode; they are compared one after the
        // other.
        if (!this.previous.equals(journalEntry.previous)) {
            return false;
        }
        if (this.boot.equals(journalEntry.boot)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // Example: previous "a" (hash 97) and boot "b" (hash 98) give 97*31+98 = 3105.
        return (this.previous.hashCode() * 31) + this.boot.hashCode();
    }

    public final String toString() {
        return KeyLogUtils.appendStringChar(new StringBuilder("Journal(previous=").append(this.previous).append(", boot="), this.boot, ')');
    }
}
