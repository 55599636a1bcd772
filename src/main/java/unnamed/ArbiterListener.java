/*
 * What ConnectionArbiter tells the service: a held-back stack (wireless, USB or both) may start
 * again, or a newer attempt preempted the given one.
 */
package unnamed;

public interface ArbiterListener {
    void restartSession(boolean wireless, boolean usb);

    void onConnectionStateChanged(Connection2 preempted);
}
