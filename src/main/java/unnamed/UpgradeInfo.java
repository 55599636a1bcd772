/*
 * What a nearby connection's bandwidth upgrade reported: the medium it moved to, or null while no
 * upgrade has taken place (DeferredAction kind 10 then explains a failed transfer).
 */
package unnamed;

public final class UpgradeInfo {
    public final Integer upgradedMedium;

    public UpgradeInfo(Integer upgradedMedium) {
        this.upgradedMedium = upgradedMedium;
    }
}
