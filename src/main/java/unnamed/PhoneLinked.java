/*
 * Value event carrying a linked phone's address; two events are equal only when the addresses
 * match exactly, and the hash and toString follow the address.
 */
package unnamed;

public final class PhoneLinked extends HeadUnitUtils2 {
    public final String address;

    public PhoneLinked(String str) {
        this.address = str;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof PhoneLinked) {
            PhoneLinked phone = (PhoneLinked) other;
            // The comparison is case-sensitive, unlike DeviceList's address lookups.
            if (this.address.equals(phone.address)) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.address.hashCode();
    }

    @Override
    public final String toString() {
        return KeyLogUtils.appendStringChar(new StringBuilder("PhoneLinked(address="), this.address, ')');
    }
}
