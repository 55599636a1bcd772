/*
 * Notified when a user starts and stops a touch gesture on a slider.
 */
package unnamed;

/**
 * Notified when a touch gesture on a control starts and stops.
 */
public interface TrackingTouchListener {

    void onStartTrackingTouch(Object slider);

    void onStopTrackingTouch(Object slider);
}
