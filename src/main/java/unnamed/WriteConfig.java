/*
 * An immutable pair of a nullable dpi and a nullable layout name, with value equality. A null
 * field compares equal only to null.
 */
package unnamed;

public final class WriteConfig {
    public final Integer dpi;
    public final String layout;

    public WriteConfig(Integer num, String str) {
        this.dpi = num;
        this.layout = str;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WriteConfig)) {
            return false;
        }
        WriteConfig writeConfig = (WriteConfig) other;
        return java.util.Objects.equals(this.dpi, writeConfig.dpi) && java.util.Objects.equals(this.layout, writeConfig.layout);
    }

    @Override
    public final int hashCode() {
        Integer num = this.dpi;
        // Nulls hash as 0. For example, dpi 2 with a null layout gives 2 * 31 + 0 = 62, and two
        // nulls give 0.
        int hash = (num == null ? 0 : num.hashCode()) * 31;
        String str = this.layout;
        return hash + (str != null ? str.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // The output has the form "Writes(dpi=…, layout=…)", and null fields print as "null".
        StringBuilder sb = new StringBuilder("Writes(dpi=");
        sb.append(this.dpi);
        sb.append(", layout=");
        return KeyLogUtils.appendStringChar(sb, this.layout, ')');
    }
}
