/*
 * Immutable value holding an id, a SettingEvent and a permitsMap flag, with field-wise equality, a
 * matching hash and a readable toString.
 */
package unnamed;

public final class InfoReply {
    public final int id;

    public final SettingEvent type;

    public final boolean permitsMap;

    public InfoReply(int id, SettingEvent type, boolean permitsMap) {
        this.id = id;
        this.type = type;
        this.permitsMap = permitsMap;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof InfoReply)) {
                return false;
            }

            // type is compared by reference, and equal instances therefore also share
            // type.hashCode in hashCode.
            InfoReply other = (InfoReply) obj;
            return this.id == other.id &&
                    this.type == other.type &&
                    this.permitsMap == other.permitsMap;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = this.id;
        result = 31 * result + this.type.hashCode();
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false. type must be
        // non-null or hashCode throws.
        result = 31 * result + (this.permitsMap ? 1231 : 1237);
        return result;
    }

    @Override
    public String toString() {
        return new StringBuilder("InfoReply(id=").append(this.id).append(", type=").append(this.type).append(", permitsMap=").append(this.permitsMap).append(')').toString();
    }
}
