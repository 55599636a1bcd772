/*
 * Immutable record of seven values gathered before a connection attempt: manual credentials, two
 * BSSID strings, a NetworkName and two probe outcomes. equals, hashCode and toString each walk the
 * fields in the same order, so changing the field list means updating all three together.
 * manualSsid and manualPassword are treated as required, while the other five fields may be null.
 */
package unnamed;

public final class PreflightProbe {
    public final String manualSsid;
    public final String manualPassword;
    public final String staticBssid;
    public final NetworkName systemConfig;
    public final String probedBssid;
    public final boolean bssidProbeConclusive;
    public final Boolean locationServicesEnabled;

    public PreflightProbe(String manualSsid, String manualPassword, String staticBssid, NetworkName systemConfig, String probedBssid, boolean bssidProbeConclusive, Boolean locationServicesEnabled) {
        this.manualSsid = manualSsid;
        this.manualPassword = manualPassword;
        this.staticBssid = staticBssid;
        this.systemConfig = systemConfig;
        this.probedBssid = probedBssid;
        this.bssidProbeConclusive = bssidProbeConclusive;
        this.locationServicesEnabled = locationServicesEnabled;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PreflightProbe)) return false;
        PreflightProbe preflightProbe = (PreflightProbe) other;
        // The two manual strings are compared by calling equals on this instance's values, so they
        // must be non-null here; the other five fields go through Objects.equals and the boolean is
        // compared with ==.
        return manualSsid.equals(preflightProbe.manualSsid) && manualPassword.equals(preflightProbe.manualPassword) && java.util.Objects.equals(staticBssid, preflightProbe.staticBssid) && java.util.Objects.equals(systemConfig, preflightProbe.systemConfig) && java.util.Objects.equals(probedBssid, preflightProbe.probedBssid) && bssidProbeConclusive == preflightProbe.bssidProbeConclusive && java.util.Objects.equals(locationServicesEnabled, preflightProbe.locationServicesEnabled);
    }

    @Override
    public final int hashCode() {
        // Follows the usual 31-multiplier fold; manualSsid is dereferenced directly, matching
        // equals, while each nullable field contributes 0 when absent.
        int ssidHash = manualSsid.hashCode();
        int withPassword = KeyLogUtils.hash3(ssidHash * 31, 31, manualPassword);
        String bssid = staticBssid;
        int bssidHash = bssid == null ? 0 : bssid.hashCode();
        int withBssid = (withPassword + bssidHash) * 31;
        NetworkName networkName = systemConfig;
        int configHash = networkName == null ? 0 : networkName.hashCode();
        int withConfig = (withBssid + configHash) * 31;
        String probed = probedBssid;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false; for example,
        // with withConfig 0, probedBssid null and the flag true, withFlag is (0 * 31 + 1231) * 31
        // = 38161.
        int withFlag = ((withConfig + (probed == null ? 0 : probed.hashCode())) * 31 + (this.bssidProbeConclusive ? 1231 : 1237)) * 31;
        Boolean locationEnabled = locationServicesEnabled;
        return withFlag + (locationEnabled != null ? locationEnabled.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Field names and values are printed in declaration order, which matches the constructor's
        // parameter order.
        StringBuilder builder = new StringBuilder("PreflightProbe(manualSsid=");
        builder.append(this.manualSsid);
        builder.append(", manualPassword=");
        builder.append(this.manualPassword);
        builder.append(", staticBssid=");
        builder.append(this.staticBssid);
        builder.append(", systemConfig=");
        builder.append(this.systemConfig);
        builder.append(", probedBssid=");
        builder.append(this.probedBssid);
        builder.append(", bssidProbeConclusive=");
        builder.append(this.bssidProbeConclusive);
        builder.append(", locationServicesEnabled=");
        builder.append(this.locationServicesEnabled);
        builder.append(')');
        return builder.toString();
    }
}
