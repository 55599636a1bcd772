/*
 * One Android Auto report from the manufacturer's Bluetooth stack as the report tracker
 * (SizeLimitedCache's session slot) and the handoff see it (WifiControlEvent.BluetoothReport): its
 * elapsed-realtime arrival, which decides how long a handoff may still act on it.
 */
package unnamed;

public interface AaEvent {
    long getTimestamp();
}
