/*
 * Holds one double, with equality and hashing that use its bit pattern.
 */
package unnamed;

public final class RealValue extends AnnotatedValue {
    public final double value;

    public RealValue(double d) {
        this.value = d;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RealValue)) {
            return false;
        }
        // Double.compare makes NaN equal to NaN and keeps 0.0 and -0.0 apart, which matches the
        // bit-based hashCode.
        return Double.compare(this.value, ((RealValue) obj).value) == 0;
    }

    @Override
    public final int hashCode() {
        long doubleToLongBits = Double.doubleToLongBits(this.value);
        // Folds the high and low 32 bits together, the same way Double.hashCode does.
        return (int) (doubleToLongBits ^ (doubleToLongBits >>> 32));
    }

    @Override
    public final String toString() {
        return "Real(value=" + this.value + ')';
    }
}
