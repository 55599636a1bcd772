/*
 * Holds a lazily filled FieldRef for a key within an owner; the version starts at -1 and appears
 * in toString as v<version>(key).
 */
package unnamed;

public final class VersionedValue {
    public final ValueHolder5 owner;
    public final TypeDescriptor key;
    public FieldRef value;
    public int version = -1;

    public VersionedValue(ValueHolder5 owner, TypeDescriptor key) {
        this.owner = owner;
        this.key = key;
    }

    /**
     * A null value makes the owner resolve, which must fill value in; if it is still null an
     * AssertionError is thrown.
     */
    public final FieldRef getValue() {
        if (this.value == null) {
            this.owner.resolve();
            if (this.value == null) {
                throw new AssertionError();
            }
        }
        return this.value;
    }

    @Override
    public final String toString() {
        return "v" + this.version + "(" + this.key + ")";
    }
}
