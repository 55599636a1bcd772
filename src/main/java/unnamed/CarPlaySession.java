/*
 * A CarPlay session as home's primary card sees it (HomeUiHelper.updatePrimaryCard): connected
 * while an iPhone's CarPlay session runs. Only this flag is here so far; the CarPlay bring-up that
 * owns the session (AirPlayServer, CarPlayWirelessManager) is not in the build yet.
 */
package unnamed;

public final class CarPlaySession {
    public volatile boolean connected;
}
