/*
 * A step that WifiDirectManager runs on its handler. Kind 1 issues the group create again from the
 * platform's own profile, on the operating channel that channelIndex now names.
 */
package unnamed;

public final class ManagerStep implements Runnable {
    public final WifiDirectManager manager;
    public final int kind;

    public ManagerStep(WifiDirectManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1 && manager.p2pManager != null && manager.channel != null) {
            manager.createFrameworkProfileGroup(manager.p2pManager, manager.channel, 0, "channel " + manager.channelIndex);
        }
    }
}
