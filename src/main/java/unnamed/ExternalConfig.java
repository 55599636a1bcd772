/*
 * What gates external automation: the "Allow external configuration" setting and whether the app
 * holds its device-admin grant (needed to turn the screen off).
 */
package unnamed;

public final class ExternalConfig {
    public final boolean externalEnabled;
    public final boolean deviceAdminGranted;

    public ExternalConfig(boolean externalEnabled, boolean deviceAdminGranted) {
        this.externalEnabled = externalEnabled;
        this.deviceAdminGranted = deviceAdminGranted;
    }
}
