/*
 * Value record for a soft-AP address entry: an IP, a passphrase digest, an optional boot count, a
 * spanned-boot flag and an optional BSSID. copy builds a changed record that always keeps ip and
 * passphraseDigest. equals, hashCode and toString cover all five fields.
 */
package unnamed;

public final class SoftApAddressRecord {
    public final String ip;
    public final String passphraseDigest;
    public final Integer bootCount;
    public final boolean spannedBoot;
    public final String bssid;

    public SoftApAddressRecord(String ip, String passphraseDigest, Integer bootCount, boolean spannedBoot, String bssid) {
        // Throws NullPointerException when ip is null, so every record has an ip; the other fields
        // are stored as given.
        ip.getClass();
        this.ip = ip;
        this.passphraseDigest = passphraseDigest;
        this.bootCount = bootCount;
        this.spannedBoot = spannedBoot;
        this.bssid = bssid;
    }

    /**
     * Bits of i choose which values come from record instead of the arguments: 4 keeps bootCount,
     * 8 keeps spannedBoot, 16 keeps bssid. For example, i = 12 keeps bootCount and spannedBoot and
     * takes str as the bssid.
     */
    public static SoftApAddressRecord copy(SoftApAddressRecord record, Integer bootCount, boolean z, String str, int i) {
        String ip = record.ip;
        String passphraseDigest = record.passphraseDigest;
        Integer bootCount2 = (i & 4) != 0 ? record.bootCount : bootCount;

        boolean spannedBoot = (i & 8) != 0 ? record.spannedBoot : z;
        String bssid = (i & 16) != 0 ? record.bssid : str;

        record.getClass();

        return new SoftApAddressRecord(ip, passphraseDigest, bootCount2, spannedBoot, bssid);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SoftApAddressRecord preference)) {
            return false;
        } else if (!java.util.Objects.equals(this.ip, preference.ip)) {
            return false;
        } else if (!java.util.Objects.equals(this.passphraseDigest, preference.passphraseDigest)) {
            return false;
        } else if (!java.util.Objects.equals(this.bootCount, preference.bootCount)) {
            return false;
        } else if (this.spannedBoot != preference.spannedBoot) {
            return false;
        } else return java.util.Objects.equals(this.bssid, preference.bssid);
    }

    @Override
    public final int hashCode() {
        int hashCode = this.ip.hashCode() * 31;

        int base = (hashCode + java.util.Objects.hashCode(this.passphraseDigest)) * 31;

        // A null passphraseDigest, bootCount or bssid contributes 0, and the flag uses
        // Boolean.hashCode's 1231 or 1237.
        base += this.bootCount == null ? 0 : this.bootCount.hashCode();

        base *= 31;
        base += this.spannedBoot ? 1231 : 1237;
        base *= 31;

        base += this.bssid != null ? this.bssid.hashCode() : 0;

        return base;
    }

    @Override
    public final String toString() {
        return TextBuilders.appendAndClose(new StringBuilder("SoftApAddressRecord(ip=").append(this.ip)
                .append(", passphraseDigest=").append(this.passphraseDigest).append(", bootCount=").append(this.bootCount)
                .append(", spannedBoot=").append(this.spannedBoot).append(", bssid="), this.bssid, ')');
    }
}
