/*
 * When, and for which request id, the Wi-Fi scan control last applied or renewed its scan lease.
 */
package unnamed;

public final class LeaseStamp {
    public Object key;
    public long time;
}
