/*
 * What Exit in Android Auto does on the head unit (Settings > Android Auto exit action, key
 * "aaExitAction"): minimize the projection to the OEM launcher, return to this app's home, or end
 * the projection session. key is the value stored in the settings.
 */
package unnamed;

public enum AaExitAction {
    OEM_LAUNCHER("oem-launcher"),
    APP_HOME("app-home"),
    SHUTDOWN("shutdown");

    public final String key;

    AaExitAction(String key) {
        this.key = key;
    }

    /** The action stored under key; an unknown or absent value gives APP_HOME. */
    public static AaExitAction fromKey(String key) {
        for (AaExitAction action : values()) {
            if (action.key.equals(key)) {
                return action;
            }
        }
        return APP_HOME;
    }
}
