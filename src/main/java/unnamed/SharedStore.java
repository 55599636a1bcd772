/*
 * A static initializer, locked on HeadUnitUtils.class, installs a TooltipPopup(4) only when
 * HeadUnitUtils.host is null and exposes whichever instance is there.
 */
package unnamed;

/** Holds the shared store, created on first access. */
public abstract class SharedStore {

    public static final TooltipPopup store;

    static {
        TooltipPopup instance;
        synchronized (HeadUnitUtils.class) {
            if (HeadUnitUtils.host == null) {
                HeadUnitUtils.init(new TooltipPopup(4));
            }
            instance = HeadUnitUtils.host;
        }
        store = instance;
    }
}
