/*
 * A fixed-capacity stack of objects. matches pushes an item when it is not already present and
 * there is room. current pops the most recently pushed item, or returns null when empty. recycle
 * pushes without checking for duplicates. One constructor takes a caller-chosen capacity; the
 * other uses 256 slots.
 */
package unnamed;

public class ObjectPool implements ItemFilter3 {
    public int size;
    public final int kind;
    public final Object[] items;

    @Override
    public boolean matches(Object item) {
        // Scans by identity. Finding the same instance already pooled raises an illegal-state
        // error.
        for (int i = 0; i < this.size; i++) {
            if (this.items[i] == item) {
                StateErrors.throwIllegalState("Already in the pool!");
                return false;
            }
        }
        // When the pool is full, the item is not stored and false is returned.
        if (this.size < this.items.length) {
            this.items[this.size] = item;
            this.size = this.size + 1;
            return true;
        }
        return false;
    }

    public ObjectPool(int maxPoolSize) {
        this.kind = 0;
        // Rejects zero or negative sizes before allocating the array.
        if (maxPoolSize <= 0) {
            ErrorThrower.throwPreconditionFailedException("The max pool size must be > 0");
            throw null;
        }
        this.items = new Object[maxPoolSize];
    }

    public ObjectPool() {
        this.kind = 1;
        this.items = new Object[256];
    }

    @Override
    public Object current() {
        int i = this.size;
        if (i <= 0) {
            return null;
        }
        int i2 = i - 1;
        Object tmpAnimatorListener = this.items[i2];
        // Clears the vacated slot so the pool stops referencing the returned object.
        this.items[i2] = null;
        this.size = i2;
        return tmpAnimatorListener;
    }

    /**
     * When full, the instance is dropped silently.
     */
    public void recycle(LinearRow instance) {
        if (this.size < this.items.length) {
            Object[] objArr = this.items;
            int i = this.size;
            this.size = i + 1;
            objArr[i] = instance;
        }
    }
}
