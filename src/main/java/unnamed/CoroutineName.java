/*
 * Context element carrying a coroutine's name, registered under the shared static Key so every
 * CoroutineName uses the same key. Two instances are equal when their names are equal, compared
 * null-safely, and toString gives CoroutineName(name).
 */
package unnamed;

public final class CoroutineName extends KeyedContextElement {
    public static final ProfileInstallerAdapter Key = new ProfileInstallerAdapter(0);
    public final String name;

    public CoroutineName(String name) {
        super(Key);
        this.name = name;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CoroutineName)) {
            return false;
        }
        CoroutineName coroutineName = (CoroutineName) other;
        return java.util.Objects.equals(this.name, coroutineName.name);
    }

    public final int hashCode() {
        // Hash comes from name alone, in step with equals.
        return this.name.hashCode();
    }

    public final String toString() {
        return KeyLogUtils.appendStringChar(new StringBuilder("CoroutineName("), this.name, ')');
    }
}
