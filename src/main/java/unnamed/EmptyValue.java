/*
 * Carries no state: every instance equals every other, and all share one hash code.
 */
package unnamed;

/**
 * A value without content: every instance equals every other one.
 */
public final class EmptyValue implements Cloneable {
    @Override
    public EmptyValue clone() {
        try
        {
            return (EmptyValue) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // A clone failure goes to ErrorFormatter.fail instead of being thrown to the caller.
            ErrorFormatter.fail(e);
        }

        // Appease compiler
        return null;
    }

    public boolean sameAs(Object other) {
        if (other instanceof EmptyValue) {
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof EmptyValue && sameAs(o);
    }

    @Override
    public int hashCode() {
        // Taken from one fixed object, so every instance hashes alike, as equals requires.
        return Defaults.EMPTY.hashCode();
    }

}
