/*
 * Whether native CarPlay may start on this unit, as ConditionSupplier kind 14 works it out: the
 * settings allow it, the API level, the accessory signer's certificates (null when none are set
 * up) and whether an Android Auto session is live.
 */
package unnamed;

public final class SignerCheck {
    public final boolean enabled;
    public final int apiLevel;
    public final Object signer;
    public final boolean aaLive;

    public SignerCheck(boolean enabled, int apiLevel, Object signer, boolean aaLive) {
        this.enabled = enabled;
        this.apiLevel = apiLevel;
        this.signer = signer;
        this.aaLive = aaLive;
    }
}
