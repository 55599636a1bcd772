/*
 * An iPhone attach that arrived while the last native CarPlay session was still closing, kept with
 * whether it held USB permission then; the manager replays it once the close is done.
 */
package unnamed;

public final class PendingAttach {
    public final AttachedDevice device;
    public final boolean permissionHeld;

    public PendingAttach(AttachedDevice device, boolean permissionHeld) {
        this.device = device;
        this.permissionHeld = permissionHeld;
    }
}
