/*
 * Join-handshake event: the network the phone was sent was taken down while it joined.
 */
package unnamed;

public final class DeviceDropped extends BaseModule {
    public static final DeviceDropped INSTANCE = new DeviceDropped();
}
