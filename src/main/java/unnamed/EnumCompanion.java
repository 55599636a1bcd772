/*
 * The companion of an enum, told apart by kind; VideoResolution's (kind 11) looks resolutions up
 * by id.
 */
package unnamed;

public final class EnumCompanion {
    public final int kind;

    public EnumCompanion(int kind) {
        this.kind = kind;
    }

    public VideoResolution byId(int id) {
        return (VideoResolution) VideoResolution.byId.get(id);
    }
}
