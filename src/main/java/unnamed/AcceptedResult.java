/*
 * Value result carrying a StoredP2pIdentity, a recoded flag and a reason string, with matching
 * equals, hashCode and toString.
 */
package unnamed;

public final class AcceptedResult {
    public final StoredP2pIdentity  identity;
    public final boolean    recoded ;
    public final String reason;

    public AcceptedResult(StoredP2pIdentity identity,
                          boolean recoded,
                          String     reason   ) {
        this.identity = identity;
        this.recoded  = recoded ;
        this.reason   = reason  ;
    }

    @Override
    public final boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        if(obj instanceof AcceptedResult) {
            AcceptedResult accepted = (AcceptedResult) obj;
            // identity and reason are dereferenced directly, so equals and hashCode require both
            // to be non-null.
            return identity.equals(accepted.identity)
                && recoded == accepted.recoded
                && reason.equals(accepted.reason);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int result = identity.hashCode();
        result = result * 31;
        if(recoded) {
            // 1231 and 1237 are the values Boolean.hashCode gives for true and false, so the hash
            // agrees with hashing a Boolean.
            result += 1231;
        }
        else {
            result += 1237;
        }
        result = result * 31;
        result += reason.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        // Builds the text up to "reason=" and then passes the builder, reason and ')' to appendAndClose,
        // which completes the string.
        return TextBuilders.appendAndClose(((new StringBuilder("Accepted(identity=")
			.append(identity)).append(", recoded=")
			.append(recoded)).append(", reason=")
			, reason, ')');
    }
}
