/*
 * Wraps a Class as a ClassProvider. Equality and hash code follow the wrapped class, and toString
 * adds a note that Kotlin reflection is unavailable.
 */
package unnamed;

public final class ClassReference implements ClassProvider {
    public final Class type;

    public ClassReference(Class type) {
        this.type = type;
    }

    @Override
    public final Class getType() {
        return this.type;
    }

    @Override
    public final boolean equals(Object other) {
        // Only another ClassReference whose wrapped class is equal matches.
        if ((other instanceof ClassReference) && this.type.equals(((ClassReference) other).type)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.type.hashCode();
    }

    @Override
    public final String toString() {
        return this.type.toString() + " (Kotlin reflection is not available)";
    }
}
