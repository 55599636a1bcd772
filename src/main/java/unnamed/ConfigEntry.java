/*
 * One session that an iAP2 sync frame offers: its id, its type (0 control, 1 file transfer, 2
 * external accessory) and its version.
 */
package unnamed;

public final class ConfigEntry {
    public final int id;
    public final int type;
    public final int version;

    public ConfigEntry(int id, int type, int version) {
        this.id = id;
        this.type = type;
        this.version = version;
    }
}
