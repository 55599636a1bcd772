/*
 * Immutable value wrapping a single command id; two instances are equal exactly when their ids
 * match.
 */
package unnamed;

public final class BoxCommand extends UiCompat {

    public final int commandId;

    /**
     * @param commandId command to be stored
     */
    public BoxCommand(final int commandId) {
        this.commandId = commandId;
    }

    /**
     * Compares current command with other
     *
     * @param other second data
     * @return true if they are the same, otherwise false
     */
    @Override
    public final boolean equals(final Object other) {
        if (this == other) return true;
        // Because the class is final, this instanceof test keeps equals symmetric: only other
        // BoxCommand instances can match.
        if (!(other instanceof BoxCommand)) return false;

        final BoxCommand command = (BoxCommand) other;

        return this.commandId == command.commandId;
    }

    /**
     * @return commandId
     */
    @Override
    public final int hashCode() {
        // Returning the id keeps equal commands at equal hashes.
        return commandId;
    }

    /**
     * @return Class name + commandId
     */
    @Override
    public final String toString() {
        return "BoxCommand(n=" + this.commandId + ')';
    }

}
