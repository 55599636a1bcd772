/*
 * Three-class key object with public mutable fields. equals requires the exact MultiClassKey
 * class, matches first and second with equals, and matches third through
 * HandlerHolder.objectsEqual. hashCode mixes all three with factor 31 and counts a null third as
 * 0. first and second must be non-null before either call; the no-argument constructor leaves all
 * three null.
 */
package unnamed;

public final class MultiClassKey {
    public Class first;
    public Class second;
    public Class third;

    public MultiClassKey(Class first, Class second, Class third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public MultiClassKey() {
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || MultiClassKey.class != o.getClass()) {
            return false;
        }
        MultiClassKey multiClassKey = (MultiClassKey) o;
        if (!this.first.equals(multiClassKey.first)) {
            return false;
        }
        return this.second.equals(multiClassKey.second) && HandlerHolder.objectsEqual(this.third, multiClassKey.third);
    }

    @Override
    public final int hashCode() {
        int hashCode = (this.first.hashCode() * 31) + this.second.hashCode();
        Class cls = this.third;
        return (hashCode * 31) + (cls != null ? cls.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // toString leaves out third.
        return "MultiClassKey{first=" + this.first + ", second=" + this.second + '}';
    }
}
