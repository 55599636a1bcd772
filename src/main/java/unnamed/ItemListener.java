/*
 * Told of one int value on the main thread: the MCU's new gear (McuAccessHolder.listener).
 */
package unnamed;

public interface ItemListener {
    void onChanged(int value);
}
