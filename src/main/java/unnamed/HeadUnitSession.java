/*
 * The head-unit session that BlinkServiceHelper keeps for the service that owns projection: it
 * holds the media policy and reads it back for the log and for restoring it.
 */
package unnamed;

public final class HeadUnitSession {
    public final MediaPolicy policy;

    public HeadUnitSession(MediaPolicy policy) {
        this.policy = policy;
    }

    /** The policy as it stands now; a policy whose lease file cannot be read fails here. */
    public MediaPolicy readMediaPolicy() {
        if (policy.owner.leaseFile == null) {
            throw new IllegalStateException("XYAuto: media policy has no lease file");
        }
        return policy;
    }
}
