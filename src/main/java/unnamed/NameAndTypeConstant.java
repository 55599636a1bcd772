/*
 * Constant that pairs a name with a type descriptor, both Utf8Constant. It renders as
 * name:descriptor, orders by name and then descriptor, and bases equality and hash on both parts.
 */
package unnamed;

public final class NameAndTypeConstant extends Constant {
    public final Utf8Constant name;
    public final Utf8Constant descriptor;

    static {
        // Builds one instance and discards it, so its only effect is running these constructors
        // when the class initializes.
        new NameAndTypeConstant(new Utf8Constant("TYPE"), new Utf8Constant("Ljava/lang/Class;"));
    }

    public NameAndTypeConstant(Utf8Constant name, Utf8Constant descriptor) {
        this.name = name;
        this.descriptor = descriptor;
    }

    @Override
    public final String describe() {
        return this.name.describe() + ":" + this.descriptor.describe();
    }

    @Override
    public final int compareContents(Constant constant) {
        // Callers must pass another NameAndTypeConstant; any other Constant throws
        // ClassCastException here.
        NameAndTypeConstant other = (NameAndTypeConstant) constant;
        // The name decides the order, and the descriptor only breaks ties.
        int result = this.name.compareWith(other.name);
        return result != 0 ? result : this.descriptor.compareWith(other.descriptor);
    }

    @Override
    public final String getTypeTag() {
        return "nat";
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof NameAndTypeConstant) {
            NameAndTypeConstant other = (NameAndTypeConstant) obj;
            return this.name.equals(other.name) && this.descriptor.equals(other.descriptor);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Example: a name hash of 5 and a descriptor hash of 3 give 3 ^ (5 * 31) = 3 ^ 155 = 152.
        return this.descriptor.value.hashCode() ^ (this.name.value.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "nat{" + describe() + "}";
    }
}
