/*
 * A command carrying a log level string. Two commands are equal when their levels are equal, and
 * the hash and text form come from the level alone.
 */
package unnamed;

public final class SetLogLevel implements AutomationCommand {
    public final String level;

    public SetLogLevel(String level) {
        this.level = level;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SetLogLevel)) {
            return false;
        }
        // level must be non-null; a null level throws here and in hashCode.
        return level.equals(((SetLogLevel) other).level);
    }

    @Override
    public final int hashCode() {
        return level.hashCode();
    }

    @Override
    public final String toString() {
        return "SetLogLevel(level=" + level + ')';
    }
}
