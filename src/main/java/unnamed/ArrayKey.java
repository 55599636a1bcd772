/*
 * Pool key made of a size and an array type, reused through KeyPool.
 */
package unnamed;

public final class ArrayKey implements Poolable {
    public int size;
    public Class type;
    public final KeyPool pool;

    public ArrayKey(KeyPool pool) {
        this.pool = pool;
    }

    /**
     * Returns this key to its pool, so callers must not keep using it afterwards.
     */
    @Override
    public final void release() {
        this.pool.offer(this);
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof ArrayKey) {
            ArrayKey key = (ArrayKey)other;
            // Types are compared by identity, and a null type matches only another null type.
            if (this.size == key.size && this.type == key.type) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final int hashCode() {
        int size = this.size;
        Class type = this.type;
        int typeHash;
        if (type != null) {
            typeHash = type.hashCode();
        } else {
            typeHash = 0;
        }

        // A null type counts as 0, so size 4 with no type hashes to 124.
        return size * 31 + typeHash;
    }

    @Override
    public final String toString() {
        int size = this.size;
        String arrayLabel = "array=";

        Class type = this.type;

        final StringBuilder builder = new StringBuilder();
        builder.append("Key{size=");
        builder.append(size);

        builder.append(arrayLabel);
        builder.append(type);
        builder.append("}");
        return builder.toString();
    }
}
