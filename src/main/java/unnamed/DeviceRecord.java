/*
 * Immutable value holding a mode, an original and a boot integer plus a string id, with equality,
 * hashing and a Record(...) string form over all four fields.
 */
package unnamed;

public final class DeviceRecord {

    public final int mode;

    public final int original;

    public final int boot;

    public final String id;

    public DeviceRecord(int mode, int original, int boot, String id) {
        super();
        this.mode = mode;
        this.original = original;
        this.boot = boot;
        this.id = id;
    }

    @Override
    public final String toString() {
        return KeyLogUtils.appendStringChar(new StringBuilder("Record(mode=").append(this.mode).append(", original=").append(this.original).append(", boot=").append(this.boot).append(", id="), this.id, ')');
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier hash over the fields in declaration order. hashCode and equals
        // both call methods on id, so a null id throws NullPointerException.
        int result = this.mode;
        result = result * 31 + this.original;
        result = result * 31 + this.boot;
        result = result * 31 + this.id.hashCode();
        return result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof DeviceRecord) {
                DeviceRecord that = (DeviceRecord)other;
                if (this.mode == that.mode && this.original == that.original && this.boot == that.boot && this.id.equals(that.id)) {
                    return true;
                }

                return false;
            }

            return false;
        } else {
            return true;
        }
    }

}
