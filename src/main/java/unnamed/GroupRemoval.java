/*
 * A group that went away, for TooltipPopup.onRemoved: the recorded start time (entry) to drop from
 * the recent list, the group itself, and the peer that takes its place when it was the peer.
 */
package unnamed;

public final class GroupRemoval {
    public final Object entry;
    public final P2pGroup group;
    public final Object replacement;

    public GroupRemoval(Object entry, P2pGroup group, Object replacement) {
        this.entry = entry;
        this.group = group;
        this.replacement = replacement;
    }
}
