/*
 * Holds Diffie-Hellman domain parameters: a prime, a generator and an optional subgroup order. The
 * constructor rejects a prime with fewer bits than the requested security strength unless an
 * override value reads "true". That value is looked up first through one privileged action, then
 * in the per-thread map under the Bouncy Castle property name, and last through a second
 * privileged action. Equality and hashing cover all three values, and a null subgroup order counts
 * as a value of its own.
 */
package unnamed;

import java.math.BigInteger;
import java.security.AccessControlException;
import java.security.AccessController;
import java.util.Map;

public final class DhDomainParams {
    public final BigInteger generator;
    public final BigInteger prime;
    public final BigInteger subgroupOrder;

    public DhDomainParams(BigInteger prime, BigInteger generator, BigInteger subgroupOrder, int securityStrength) {
        check:
        {
            // For example, a 1024-bit prime with securityStrength 2048 takes this branch, while a
            // strength of 1024 or less skips the check.
            if (securityStrength > prime.bitLength()) {
                ThreadLocal threadLocal = ThreadLocalHolder.holder;
                try {
                    String str = (String) AccessController.doPrivileged(new DhPropertyAction(0));
                    if (str == null) {
                        Map map = (Map) threadLocal.get();
                        if (map == null || (str = (String) map.get("org.bouncycastle.dh.allow_unsafe_p_value")) == null) {
                            str = (String) AccessController.doPrivileged(new DhPropertyAction(1));
                        }
                    }
                    // A "true" property value in any letter case allows the small prime
                    if (str != null && str.length() == "true".length() && (str.charAt(0) == 't' || str.charAt(0) == 'T') && (str.charAt(1) == 'r' || str.charAt(1) == 'R') && (str.charAt(2) == 'u' || str.charAt(2) == 'U') && (str.charAt(3) == 'e' || str.charAt(3) == 'E')) {
                        break check;
                    }
                } catch (AccessControlException ignored) {
                }
                // This point is reached when the override is absent, is not "true", or could not
                // be read because of an AccessControlException. If fail returns, throw null still
                // stops construction.
                ThrowUtils.throwIllegalArgument("unsafe p value so small specific l required");
                throw null;
            }
        }
        this.generator = generator;
        this.prime = prime;
        this.subgroupOrder = subgroupOrder;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DhDomainParams)) {
            return false;
        }
        DhDomainParams dhDomainParams = (DhDomainParams) obj;
        BigInteger otherSubgroupOrder = dhDomainParams.subgroupOrder;
        // A null subgroup order only equals another null one.
        if (this.subgroupOrder != null) {
            if (!this.subgroupOrder.equals(otherSubgroupOrder)) {
                return false;
            }
        } else if (otherSubgroupOrder != null) {
            return false;
        }
        return dhDomainParams.prime.equals(this.prime) && dhDomainParams.generator.equals(this.generator);
    }

    @Override
    public int hashCode() {
        // XOR of all three hashes, so objects that are equal under equals always get the same
        // hash.
        int hash = this.prime.hashCode() ^ this.generator.hashCode();
        return hash ^ (this.subgroupOrder != null ? this.subgroupOrder.hashCode() : 0);
    }
}
