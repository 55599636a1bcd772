/*
 * The named events of the wired CarPlay session that carry no data, fed to CompatHelper.reduce: the
 * iPhone's mode switch and permission answer, the link, start, USB network, AirPlay and video
 * milestones, an unplug, the user's exit and the manager's timer tick. Compared by identity.
 */
package unnamed;

public final class CarPlayEvent extends HeadunitUtils {
    public static final CarPlayEvent MODE_SWITCHED = new CarPlayEvent("MODE_SWITCHED");
    public static final CarPlayEvent NEUTRAL = new CarPlayEvent("NEUTRAL");
    public static final CarPlayEvent PERMISSION_DENIED = new CarPlayEvent("PERMISSION_DENIED");
    public static final CarPlayEvent LINK_READY = new CarPlayEvent("LINK_READY");
    public static final CarPlayEvent LINK_CONFIRMED = new CarPlayEvent("LINK_CONFIRMED");
    public static final CarPlayEvent START_EXPECTED = new CarPlayEvent("START_EXPECTED");
    public static final CarPlayEvent START_DELAYED = new CarPlayEvent("START_DELAYED");
    public static final CarPlayEvent USB_NETWORK_UP = new CarPlayEvent("USB_NETWORK_UP");
    public static final CarPlayEvent AIRPLAY_CONNECTED = new CarPlayEvent("AIRPLAY_CONNECTED");
    public static final CarPlayEvent AIRPLAY_ENDED = new CarPlayEvent("AIRPLAY_ENDED");
    public static final CarPlayEvent VIDEO_STARTED = new CarPlayEvent("VIDEO_STARTED");
    public static final CarPlayEvent UNPLUGGED = new CarPlayEvent("UNPLUGGED");
    public static final CarPlayEvent USER_EXIT = new CarPlayEvent("USER_EXIT");
    public static final CarPlayEvent TICK = new CarPlayEvent("TICK");

    public final String name;

    private CarPlayEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
